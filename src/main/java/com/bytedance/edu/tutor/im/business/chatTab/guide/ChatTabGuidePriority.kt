package com.bytedance.edu.tutor.im.business.chatTab.guide

/**
 * 导学间气泡气泡优先级，数字越小优先级越高
 */
enum class ChatTabGuidePriority(val priority:Int) {
    RealTimeCall(1), // 实时通话导学气泡
    GeneralVision(5), //拍题 + 语音气泡
    ActionBarNew(10), // action bar 入口小红点
    LongPressInput(15), // 长按说话
    /**
     * Listed last, but 0 is the smallest number, so this outranks RealTimeCall.
     */
    StudyMode(0), // 学习模式取消学习模式
}
