/*
 * What a host exposes: its optional proxy, its event dispatcher and the components it holds.
 */
package com.bytedance.edu.tutor.im.common.component

interface ChatHost {
    val chatHostProxy: ChatHostProxy ?

    val eventDispatcher: EventDispatcher

    fun setProxy(proxy: ChatHostProxy)

    val componentMap: MutableMap<String, ChatComponent>

    val components: MutableList<ChatComponent>

}
