/*
 * Scale modes for fitting video into its view; the enum holds only names, with each mode described
 * on its constant.
 */
package com.bytedance.edu.tutor.player

enum class VideoViewScaleType {
    /**
     * 画面缩放默认值，此模式下，视频的宽高比由视频本身决定
     */
    SCREEN_SCALE_DEFAULT,
    /**
     * 将窗口的尺寸裁剪到16:9画面大小
     */
    SCREEN_SCALE_16_9,
    /**
     * 将窗口的尺寸裁剪到4:3画面大小
     */
    SCREEN_SCALE_4_3,
    /**
     * 画面填充窗口
     */
    SCREEN_SCALE_MATCH_PARENT,
    /**
     * 窗口宽高和原始视频分辨率相同
     */
    SCREEN_SCALE_ORIGINAL,
    /**
     * 裁剪填充窗口
     */
    SCREEN_SCALE_CENTER_CROP
}
