/*
 * Declares a chat component contract whose initialize and dispatcher-binding overrides only call
 * the ChatComponent defaults and add no behavior.
 */
package com.bytedance.edu.tutor.im.common.contract

import com.bytedance.edu.tutor.im.common.component.ChatComponent
import com.bytedance.edu.tutor.im.common.component.EventDispatcher

interface DispatchingComponent: ChatComponent {
    override fun onInitialize() {
        super.onInitialize()
    }

    override fun bindDispatcher(dispatcher: EventDispatcher) {
        super.bindDispatcher(dispatcher)
    }
}
