/*
 * Holds the Lynx kit configuration that LynxKit.Builder assembles and exposes it as IKitConfig.
 * The kit keeps a reference to the builder, and every property is a getter that reads the
 * builder's current field, so later changes to the builder or calls to setDebugEnabled show
 * through the kit. Constructing a kit also initializes LynxEnvHolder with the application. Each
 * method body is bracketed by a MethodCollector.i call and a MethodCollector.o call that use the
 * same number.
 */
package com.bytedance.ies.bullet.lynx.runtime

import android.app.Application
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.bullet.lynx.module.LynxModuleInfo
import com.bytedance.ies.bullet.service.base.config.IKitConfig
import com.zenlafen.tasm.LynxEnv
import com.zenlafen.tasm.behavior.a_2
import com.zenlafen.tasm.j
import com.zenlafen.tasm.provider.b_2

/**
 * Reachable only through Builder.build(); each construction calls LynxEnvHolder.initialize again
 * with the builder's appContext.
 */
open class LynxKit private constructor(application: Application, private val builder: LynxKit.Builder) : IKitConfig {
    init {
        MethodCollector.i(48559)
        LynxEnvHolder.initialize(application)
        MethodCollector.o(48559)
    }

    val envInitializer: Function1<LynxEnv, Unit> get() = builder.envInitializer
    /**
     * Lists and maps are the builder's own mutable objects behind read-only types, not copies.
     */
    val processors: List<LynxProcessor> get() = builder.processors
    val lynxConfig: j? get() = builder.lynxConfig
    val templateProvider: b_2? get() = builder.templateProvider
    val behaviorList: List<a_2> get() = builder.behaviors
    val modules: Map<String, LynxModuleInfo> get() = builder.modules
    val autoLoad: Boolean get() = builder.autoLoad
    val initTask: LynxInitTask? get() = builder.initTask
    val extraConfig: LynxExtraConfig? get() = builder.extraConfig
    val loader: SpokenEnglishColdStartItem? get() = builder.loader
    val debugEnabled: Boolean? get() = builder.debugEnabled

    /**
     * Writes through to the builder, so debugEnabled on this kit and on its builder always agree.
     */
    fun setDebugEnabled(isEnable: Boolean) {
        builder.debugEnabled = isEnable
    }

    class Builder(context: Application) {
        var appContext: Application = context
        var autoLoad: Boolean = true
        var processors: MutableList<LynxProcessor> = mutableListOf()
        var lynxConfig: j? = null
        var templateProvider: b_2? = null
        var behaviors: MutableList<a_2> = mutableListOf()
        var modules: MutableMap<String, LynxModuleInfo> = mutableMapOf()
        var initTask: LynxInitTask? = null
        var extraConfig: LynxExtraConfig? = null
        /**
         * The default initializer takes the env and does nothing with it.
         */
        var envInitializer: Function1<LynxEnv, Unit> = object : Function1<LynxEnv, Unit> {
            override fun invoke(env: LynxEnv) {
                applyEnv(env)
            }

            private fun applyEnv(env: LynxEnv) {
            }

        }
        var loader: SpokenEnglishColdStartItem? = null
        var devtoolEnabled: Boolean? = null
        var debugEnabled: Boolean? = null

        init {
            MethodCollector.i(48558)
            MethodCollector.o(48558)
        }

        fun addBehaviors(behaviors: List<a_2>): Builder {
            MethodCollector.i(48695)
            this.behaviors.addAll(behaviors)
            MethodCollector.o(48695)
            return this
        }

        /**
         * Besides recording the value on this builder, it sets it globally on LynxEnvHolder right
         * away, before build() is called.
         */
        fun setDevtoolEnabled(isEnable: Boolean): Builder {
            MethodCollector.i(48596)
            LynxEnvHolder.setDevtoolEnabled(isEnable)
            devtoolEnabled = isEnable
            MethodCollector.o(48596)
            return this
        }

        fun setExtraConfig(extraConfig: LynxExtraConfig): Builder {
            MethodCollector.i(48792)
            this.extraConfig = extraConfig
            MethodCollector.o(48792)
            return this
        }

        /**
         * Passes this builder by reference, so kits built from one builder share its state.
         */
        fun build(): LynxKit {
            MethodCollector.i(48865)
            val result = LynxKit(appContext, this)
            MethodCollector.o(48865)
            return result
        }
    }
}
