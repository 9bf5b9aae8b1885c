package com.valreria.audio.call.frame

import com.valreria.im.service.audio.Frame

/**
 * 用于在 CallSession 内对帧进行处理.
 */
interface FrameFilter {
    /**
     *  对输入的帧进行处理
     *  @param frame 离散帧输入
     *  @return 输出处理后的离散帧
     */
    fun filter(frame: Frame): Frame
}
