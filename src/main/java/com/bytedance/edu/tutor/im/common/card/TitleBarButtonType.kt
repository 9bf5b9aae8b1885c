package com.bytedance.edu.tutor.im.common.card

/**
 * 标题栏按钮
 */
enum class TitleBarButtonType(val value:Int) {
    /**
     * Int values 0 to 5 are explicit, so reordering constants keeps them.
     */
    ChatHistory(0),         // 聊天记录
    ChooseStory(1),         // 选择新剧情
    Return(2),              // 返回
    ChooseStoryFromMsgCard(3),
    VolumeControl(4),       // 音量控制
    MoreOperations(5),      // 其他操作
}
