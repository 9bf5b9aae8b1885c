/*
 * Builds a realtime call controller on SessionController. It supplies a fixed name, a tracer that
 * records nothing and a ControllerHost as the host context. It installs a fixed, ordered list of
 * plugins, with DumpPlugin first and only when dumping is enabled in settings. An optional
 * initializer runs once during construction with the plugin holder's context and the holder
 * itself.
 */
package com.valreria.audio.call

import com.valreria.audio.call.mgr.CallStateManager
import com.valreria.audio.call.plugin.PluginHost
import com.valreria.audio.call.plugin.PluginInstaller
import com.valreria.audio.call.plugin.SessionController
import com.valreria.audio.call.plugin2.CommonAudioPlugin
import com.valreria.audio.call.plugin2.CommonHelloPlugin
import com.valreria.audio.call.plugin2.ConfigPlugin
import com.valreria.audio.call.plugin2.DumpPlugin
import com.valreria.audio.call.plugin2.RealtimeCallSubtitlePlugin
import com.valreria.audio.call.plugin2.StatePlugin
import com.valreria.audio.call.session.CallSession
import com.valreria.audio.call.tracer.IRealtimeCallTracer
import com.valreria.audio.call.tracer.TracerInfo
import kotlinx.coroutines.CoroutineScope

class RealtimeCallLlmController(
    sessionCreator: CallSession,
    traceSpan: TracerInfo,
    lifecycleScope: () -> CoroutineScope?,
    private val initializer: ((PluginHost, PluginInstaller<PluginHost>) -> Unit)? // 回调函数
) : SessionController<PluginHost>(
    sessionCreator = sessionCreator,
    traceSpan = traceSpan,
    lifecycleScope = lifecycleScope
) {

    override fun getName(): String = "RealtimeCallLLMController"
    private val tracer: IRealtimeCallTracer = EmptyRealtimeCallTracer("empty")

    override fun getTracer(): IRealtimeCallTracer = tracer

    override fun registerPlugins(context: PluginHost, registry: PluginInstaller<PluginHost>) {
        // FlowAVKit.settings throws unless FlowAVKit.initialize has run, so installing plugins
        // needs the kit initialized first.
        if(FlowAVKit.settings.dumpConfig.isRealtimeCallDumpEnable) {
            registry.installPlugin(DumpPlugin(context))
        }
        registry.installPlugin(CallStateManager(context))
        registry.installPlugin(CommonHelloPlugin(context))
        registry.installPlugin(CommonAudioPlugin(context))
        registry.installPlugin(RealtimeCallSubtitlePlugin(context))
        registry.installPlugin(ConfigPlugin(context, configProvider))
        // A new session comes from sessionCreator each time this method runs.
        registry.installPlugin(StatePlugin(context, sessionCreator.create(), stateProvider))
    }

    init {
        // Runs after the superclass constructor and after tracer is assigned, because property
        // initializers and init blocks run in declaration order.
        initializer?.invoke(pluginHolder.context, pluginHolder)
    }

    override fun createHostContext(): PluginHost {
        return ControllerHost()
    }

    override fun release() {
        super.release()
    }
}
