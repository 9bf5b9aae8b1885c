package com.bytedance.edu.tutor.mediaTool.video.service

/**
 * 滑动位置类型
 */
enum class SlidePositionType {
    /**
     * Values are reported through ProgressCallback.onPositionChanged as its positionType.
     */
    UNKNOWN, //未知
    START, //开始位置
    END, //结束位置
    UNLOCK,
    DOWN, //按下
    MOVE, //移动
    UP //抬起

}
