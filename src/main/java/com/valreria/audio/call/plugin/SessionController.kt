/*
 * Abstract call controller that owns a plugin container and a media session for one call. The
 * container is built lazily from createHostContext and filled by registerPlugins, and the
 * CallStateController is itself a plugin fetched from it. start runs the container's preStart,
 * creates the media session through CallSession to obtain an AudioSessionController, then starts
 * the plugins. stop, pause, mute and unmute forward to the container and to the ability. The inner
 * ControllerHost exposes these fields to plugins and reads them on each call, so plugins always
 * see the current ability and params.
 */
package com.valreria.audio.call.plugin

import com.valreria.audio.call.CallConfig
import com.valreria.audio.call.frame.FrameFilter
import com.valreria.audio.call.log.LoggerProxy
import com.valreria.audio.call.mgr.CallStateController
import com.valreria.audio.call.session.CallSession
import com.valreria.audio.call.tracer.IRealtimeCallTracer
import com.valreria.audio.call.tracer.TracerInfo
import com.valreria.im.internal.audio.ability.AudioSessionController
import com.valreria.im.internal.audio.proto.vui.VuiCmd
import kotlinx.coroutines.CoroutineScope

/**
 * 通话控制器
 * 管理通话的全生命周期，维护我们内部的插件
 */
abstract class SessionController<C : PluginHost>(
    val sessionCreator: CallSession,
    val traceSpan: TracerInfo,
    val lifecycleScope: () -> CoroutineScope?
) {
    /**
     * Lazy so that createHostContext and registerPlugins, both abstract, run only after the
     * subclass is constructed; the first access, such as from start or getStateManager, triggers
     * installation.
     */
    protected val pluginHolder: PluginContainer<C> by lazy {
        PluginContainer(createHostContext()).apply {
            registerPlugins(context, this)
        }
    }

    protected fun getStateManager(): CallStateController {
        return pluginHolder.requirePlugin(CallStateController::class.java)
    }

    @Volatile
    private var started = true
    var ability: AudioSessionController? = null

    var muted = false

    // 会话参数
    var sessionParams = CallConfig()

    /**
     * Both providers are lambdas evaluated on each invoke, so callers get the CallSession's
     * current input or output filter rather than one captured at construction.
     */
    val stateProvider: () -> FrameFilter = { sessionCreator.getInputFilter() }

    val configProvider: () -> FrameFilter = { sessionCreator.getOutputFilter() }

    // 开始或刷新会话
    open fun start(params: CallConfig) {
        // False here only when a previous start had no matching stop; the call is logged and still
        // proceeds.
        if (!started) {
            LoggerProxy.d(getName(), "controller not call stop, and invoke start !!!!!!")
        }
        started = false
        this.sessionParams = params
        // pre start
        pluginHolder.preStart()

        // Runs before pluginHolder.start so that plugins starting up read the new ability through
        // the host.
        initMediaSession(params)

        pluginHolder.start()
        ability?.finish()
    }

    /**
     * Full stop, container retry, then start with the same params, which start stores again as
     * sessionParams.
     */
    open fun restart(params: CallConfig) {
        stop(params)
        pluginHolder.retry()
        start(params)
    }

    open fun stop(params: CallConfig) {
        started = true
        pluginHolder.stop()
        ability?.stop()
    }

    open fun release() {
        pluginHolder.release()
    }

    open fun pause(callParam: CallConfig) {
        pluginHolder.interrupt()
        ability?.start()
    }

    open fun mute(
        param: CallConfig,
    ) {
        // The flag is set before notifying the container, and the MUTE signal is sent only if a
        // session ability exists; unmute mirrors this order.
        muted = true
        pluginHolder.mute()
        ability?.sendSignal(VuiCmd.CommonSignalType.MUTE, null)
    }

    open fun unmute(
        param: CallConfig,
    ) {
        muted = false
        pluginHolder.unmute()
        ability?.sendSignal(VuiCmd.CommonSignalType.UNMUTE, null)
    }

    private fun initMediaSession(
        params: CallConfig,
    ) {
        // ability may come back null, in which case every later ability?. call in this class is
        // skipped until the next start.
        sessionCreator.start(getTracer(), params, traceSpan)
        ability = sessionCreator.getAbility()
        LoggerProxy.i(getName(), "[initMediaSession] success:${ability != null}")
    }

    abstract fun getName(): String

    abstract fun registerPlugins(context: C, installer: PluginInstaller<C>)

    abstract fun getTracer(): IRealtimeCallTracer

    protected abstract fun createHostContext(): C

    /**
     * Inner class, so each host reads the enclosing controller's fields at call time; it is open
     * so subclasses can extend it for createHostContext.
     */
    open inner class ControllerHost : PluginHost {
        override fun getAbility(): AudioSessionController? {
            return ability
        }

        override fun getParams(): CallConfig {
            return sessionParams
        }

        override fun getController(): SessionController<C> {
            return this@SessionController
        }

        override fun getStateManager(): CallStateController {
            return this@SessionController.getStateManager()
        }

        override fun getLifecycleScope(): CoroutineScope? {
            return this@SessionController.lifecycleScope()
        }

        override fun getTracer(): IRealtimeCallTracer {
            return this@SessionController.getTracer()
        }

        /**
         * Both lookups delegate to the container and pass the caller's user through unchanged.
         */
        override fun <T : Plugin> getPlugin(
            clazz: Class<T>,
            user: PluginBase<*>?
        ): T {
            return pluginHolder.requirePlugin(clazz, user)
        }

        override fun <T : Plugin> getPluginOrNull(
            clazz: Class<T>,
            user: PluginBase<*>?
        ): T? {
            return pluginHolder.findPlugin(clazz, user)
        }
    }
}
