/*
 * Default host that keeps its components in a list and in a name-keyed map, and turns each
 * dispatched event into a view model call through the proxy given to setProxy.
 */
package com.bytedance.edu.tutor.im.common.component

import com.bytedance.edu.tutor.im.model.model.BaseModel

open class ChatComponentHost : ChatHost {

    private var proxy: ChatHostProxy? = null

    override val componentMap: MutableMap<String, ChatComponent> = mutableMapOf()

    override val components: MutableList<ChatComponent> = mutableListOf()

    override val chatHostProxy: ChatHostProxy ?
        get() = getProxy()

    override val eventDispatcher: EventDispatcher = object : EventDispatcher {
        override fun dispatch(event: BaseModel) {
            // The event is dropped when no proxy is set or the proxy has no view model.
            getProxy()?.getViewModel()?.onConversationSettingChanged(event)
        }
    }
    override fun setProxy(proxy: ChatHostProxy) {
        this.proxy = proxy
    }

    fun getProxy(): ChatHostProxy? = proxy

}
