/*
 * Declares a nested scroll view subclass that holds a mutable counter starting at zero.
 */
package com.bytedance.edu.tutor.im.business.chatTab.View

import androidx.core.widget.NestedScrollView

/**
 * 说明：聊天主页
 * */
class ChatLandingView protected constructor() : NestedScrollView(null) {

    companion object

    var currentCount = 0

}
