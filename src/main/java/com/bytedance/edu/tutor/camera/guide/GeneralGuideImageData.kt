package com.bytedance.edu.tutor.camera.guide

/**
 * 通用引导布局图片资源对象
 */
data class GeneralGuideImageData(
    var imageRes: Int,  // 图片资源
    var title: String  // 标题文字
)
