/*
 * Reads integer values from a video model, either from its first info entry (0 if there is none)
 * or from its ref.
 */
package com.bytedance.edu.tutor.player.i

import com.ss.ttvideoengine.model.VideoModel

val VideoModel.videoValue1: Int
    get() = videoInfoList?.firstOrNull()?.getValueInt(1) ?: 0

val VideoModel.videoValue2: Int
    get() = videoInfoList?.firstOrNull()?.getValueInt(2) ?: 0

val VideoModel.videoRefValue: Int
    get() = this.getVideoRefInt(3)
