/*
 * Global singleton that turns on Lynx debugging and devtool support and registers a card listener
 * with LynxDevtoolGlobalHelper; addProcessor only appends to a public list.
 */
package com.bytedance.ies.bullet.lynx.runtime

import android.util.AndroidRuntimeException
import com.zenlafen.devtoolwrapper.LynxDevtoolGlobalHelper
import com.zenlafen.devtoolwrapper.h
import com.zenlafen.tasm.LynxEnv

object LynxDevtoolHelper {

    private var devtoolAvailable : Boolean = false
    init {
        try {
            devtoolAvailable = true
        } catch (e: Throwable) {
            AndroidRuntimeException("Just Warning: No Devtool Dependency found, add lynx_devtool if needs").printStackTrace()
        }
    }
    val processors = mutableListOf<LynxProcessor>()

    private val cardListener = object : h {}

    fun addProcessor(processor: LynxProcessor) {
        processors.add(processor)
    }

    /**
     * Nothing happens unless devtoolAvailable is true; when LynxEnvHolder.shouldSkipDevtool()
     * returns true, debug is still enabled but devtool is not.
     */
    fun register() {
        if (!devtoolAvailable) {
            return
        }
        LynxEnv.inst().enableLynxDebug(true)
        if (!LynxEnvHolder.shouldSkipDevtool()) {
            LynxEnv.inst().enableDevtool(true)
        }
        LynxDevtoolGlobalHelper.getInstance().registerCardListener(cardListener)
    }
}
