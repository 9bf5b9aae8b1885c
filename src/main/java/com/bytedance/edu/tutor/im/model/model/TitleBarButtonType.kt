/*
 * Title bar buttons, each mapped to a fixed integer value from 0 to 6.
 */
package com.bytedance.edu.tutor.im.model.model

enum class TitleBarButtonType(val value: Int) {

    ChatHistory(0),

    ChooseStory(1),

    Return(2),

    ChooseStoryFromMsgCard(3),

    VolumeControlOpen(4),

    VolumeControlClose(5),

    MoreOperations(6);
}
