/*
 * Callback that EventDispatcher invokes with every dispatched event, before any layer.
 */
package com.bytedance.edu.tutor.player.event

// 事件监听器
interface PlayerEventListener {
    fun onEvent(event: PlayerEvent)
}
