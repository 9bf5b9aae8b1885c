/*
 * View of a session that plugins use to reach other plugins by class, the audio session ability,
 * call parameters, the owning controller, the state manager, a coroutine scope and a tracer.
 */
package com.valreria.audio.call.plugin

import com.valreria.audio.call.CallConfig
import com.valreria.audio.call.mgr.CallStateController
import com.valreria.audio.call.tracer.IRealtimeCallTracer
import com.valreria.im.internal.audio.ability.AudioSessionController
import kotlinx.coroutines.CoroutineScope

interface PluginHost {
    /**
     * user identifies the requesting plugin and defaults to null; getPluginOrNull is the nullable
     * counterpart.
     */
    fun <T : Plugin> getPlugin(clazz: Class<T>, user: PluginBase<*>? = null): T
    fun <T : Plugin> getPluginOrNull(clazz: Class<T>, user: PluginBase<*>? = null): T?
    fun getAbility(): AudioSessionController?
    fun getParams(): CallConfig
    fun getController(): SessionController<*>
    fun getStateManager(): CallStateController
    fun getLifecycleScope(): CoroutineScope?
    fun getTracer(): IRealtimeCallTracer
}
