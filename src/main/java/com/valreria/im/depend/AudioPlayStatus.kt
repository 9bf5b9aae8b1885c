/*
 * Lists audio playback states, each with an int value; the value 1 is skipped between IDLE and
 * OPENED.
 */
package com.valreria.im.depend

enum class AudioPlayStatus(val value: Int) {
    IDLE(0),

    OPENED(2),

    PLAYING(3),
    /**
     * 暂停
     */
    PAUSED(4),

    /**
     * 停止
     */
    STOPPED(5),

    /**
     * 播放失败
     */
    FAILED(6),

    /**
     * 播放完毕
     */
    FINISHED(7);

    companion object
}
