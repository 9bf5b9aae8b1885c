package com.bytedance.edu.tutor.call.a

import com.bytedance.edu.tutor.x.JsonEventListener
import com.bytedance.edu.tutor.x.WsChannelMessageListener

interface CallEventRegistry {

  /**
   * 添加一个 sink 监听器
   * @param listener 监听器
   */
  fun registerSink(listener: JsonEventListener)


  /**
   * 注册一个监控监听器
   * @param listener 监听器
   */
  fun registerMonitor(listener: WsChannelMessageListener)

  fun unregisterBytesListener(listener: WsChannelMessageListener)

  fun unregisterStateListener(listener: JsonEventListener)

  /**
   * The empty companion object lets extension members be declared on CallEventRegistry.Companion.
   */
  companion object
}
