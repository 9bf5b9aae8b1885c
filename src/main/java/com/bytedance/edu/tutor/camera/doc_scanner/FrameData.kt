package com.bytedance.edu.tutor.camera.doc_scanner

import android.graphics.Bitmap
import com.renvenia.m.lib.camera.scanner.CameraIntrinsics

/**
 * 帧数据容器
 */
data class FrameData(
    val bitmap: Bitmap,
    val intrinsics: CameraIntrinsics?
)
