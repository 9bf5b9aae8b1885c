/*
 * Base for card controllers that feed events into a chat host's card list. attach stores the host
 * and installs a header view provider, and dispatchEvent then forwards each event to the card
 * list's event dispatcher. Events sent before attach are dropped without an error, and so are
 * events sent while the host has no card list. Subclasses implement handleEvent.
 */
package com.bytedance.edu.tutor.im.common.cardhost

import com.bytedance.edu.tutor.im.common.BaseIMViewModel
import com.bytedance.edu.tutor.im.common.card.ChatMenuPopUpWindow
import com.bytedance.edu.tutor.im.common.card.message.TypingTextCardMsg
import com.bytedance.edu.tutor.im.common.component.ChatHost
import com.bytedance.edu.tutor.im.common.component.getCardListComponent
import com.bytedance.edu.tutor.im.common.stream.setTypingEnd
import com.bytedance.edu.tutor.im.model.model.BaseModel
import org.json.JSONObject

abstract class BaseCardController {

    //获取组件化协议内的viewModel
    var viewModel: BaseIMViewModel? = null

    /**
     * 组件级联，用于执行其他组件的方法
     */
    var chatHost: ChatHost? = null

    var cardHolder: ChatMenuPopUpWindow? = null

    val visibleIds = mutableSetOf<Int>()

    /**
     * 绑定chatHost
     */
    fun attach(chatHost: ChatHost) {
        // Must be assigned before bindHostView runs, because bindHostView reaches the card list
        // only through chatHost.
        this.chatHost = chatHost
        bindHostView()
    }


    /**
     * 处理业务层UI事件
     */
    abstract fun handleEvent(event: BaseModel)

    /**
     * 发送事件给到组件层
     */
    fun dispatchEvent(event: BaseModel) {
        //页面打字流
        if (event is TypingTextCardMsg) {
            event.cardMsg.setTypingEnd(
                event.typingType,
                event.interval
            )
        }
        chatHost?.getCardListComponent()?.getEventDispatcher()?.dispatch(event)
    }


    /**
     * 绑定外部的view
     */
    private fun bindHostView() {
        chatHost?.getCardListComponent()?.apply {
            setHeaderViewProvider {
                // The lambda reads cardHolder on each call, so cardHolder may be set after attach;
                // it yields null while no holder is set.
                cardHolder?.contentView
            }
        }
    }


    /**
     * 释放资源和状态
     */
    open fun release() {}

    open fun toJsonPayload(): JSONObject {
        return JSONObject()
    }
}
