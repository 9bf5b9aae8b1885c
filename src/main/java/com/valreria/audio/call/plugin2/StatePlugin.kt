/*
 * Carries the session and the input filter provider for other plugins to read; apart from its name
 * it adds nothing to the PluginBase lifecycle.
 */
package com.valreria.audio.call.plugin2

import com.valreria.audio.call.frame.FrameFilter
import com.valreria.audio.call.plugin.PluginBase
import com.valreria.audio.call.plugin.PluginHost
import com.valreria.audio.call.session.CallSession

/**
 * 持有注册时新建的会话与采集帧的 Filter；provider 在每次读取时向会话取最新的 Filter
 */
class StatePlugin(
    context: PluginHost,
    val session: CallSession,
    val inputFilterProvider: () -> FrameFilter
) : PluginBase<PluginHost>(context) {

    override fun getName(): String = "StatePlugin"
}
