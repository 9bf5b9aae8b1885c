/*
 * Forwards log calls to the host Logger2, prefixing each tag with FlowIMSDK_, so tag
 * ProtocolBufferExt is written as FlowIMSDK_ProtocolBufferExt. Each helper is wrapped in
 * MethodCollector enter and exit calls with its own id. The object also implements Logger2 by
 * delegating to the same dependency, so the inherited Logger2 methods pass tags through without
 * the prefix.
 */
package com.valreria.im.internal.delegate

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.valreria.im.FlowSdk
import com.valreria.im.depend.Logger2

public object FlowLogger : Logger2 by FlowSdk.getDependencies().logger {
    private val instanceLogger: Logger2

    init {
        MethodCollector.i(51103)
        instanceLogger = FlowSdk.getDependencies().logger
        MethodCollector.o(51103)
    }

    private val logger: Logger2 = FlowSdk.getDependencies().logger

    fun logVerbose(tag: String, msg: String?) {
        MethodCollector.i(51214)
        logger.verbose("FlowIMSDK_" + tag, msg)
        MethodCollector.o(51214)
    }

    fun logDebug(tag: String, msg: String?) {
        MethodCollector.i(51240)
        logger.debug("FlowIMSDK_" + tag, msg)
        MethodCollector.o(51240)
    }

    fun logInfo(tag: String, msg: String?) {
        MethodCollector.i(51317)
        logger.info("FlowIMSDK_" + tag, msg)
        MethodCollector.o(51317)
    }

    fun logWarning(tag: String, msg: String?) {
        MethodCollector.i(51434)
        logger.warn("FlowIMSDK_" + tag, msg)
        MethodCollector.o(51434)
    }

    /**
     * Despite the name, this writes at error level and passes the throwable along.
     */
    fun logVerboseWithThrowable(tag: String, msg: String?, th: Throwable?) {
        MethodCollector.i(51471)
        logger.error("FlowIMSDK_" + tag, msg, th)
        MethodCollector.o(51471)
    }
}
