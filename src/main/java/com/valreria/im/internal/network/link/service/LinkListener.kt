/*
 * Abstract base for session callbacks; every hook defaults to an empty body, so a subclass
 * overrides only the events it needs.
 */
package com.valreria.im.internal.network.link.service

abstract class LinkListener {
    /**
     * 连接状态改变，如变为 Connecting、Connected 或 Disconnected。
     */
    open fun onStateChanged(state: LinkState) {}

    /**
     * 发生错误
     */
    open fun onError(errorCode: Int, subErrorCode: Int, errorMessage: String, extra: Map<String, String>?) {}

    /**
     * 收到服务端消息
     */
    open fun onMessage(message: FlowLinkMessage) {}

    companion object {}

    /**
     * 自定义事件
     */
    open fun onEvent(event: String, data: Any?) {}
}
