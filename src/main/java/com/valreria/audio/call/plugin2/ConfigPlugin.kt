/*
 * Carries only the output filter provider; apart from its name it adds nothing to the PluginBase
 * lifecycle.
 */
package com.valreria.audio.call.plugin2

import com.valreria.audio.call.frame.FrameFilter
import com.valreria.audio.call.plugin.PluginBase
import com.valreria.audio.call.plugin.PluginHost

/**
 * 持有会话输出帧的 Filter；provider 在每次读取时向会话取最新的 Filter
 */
class ConfigPlugin(
    context: PluginHost,
    val outputFilterProvider: () -> FrameFilter
) : PluginBase<PluginHost>(context) {

    override fun getName(): String = "ConfigPlugin"
}
