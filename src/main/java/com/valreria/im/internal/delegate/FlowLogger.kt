package com.valreria.im.internal.delegate

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.valreria.im.FlowSdk
import com.valreria.im.depend.Logger2

/**
 * Every tag gets the prefix "FlowIMSDK_", so "ProtocolBufferExt" becomes
 * "FlowIMSDK_ProtocolBufferExt".
 */
public object FlowLogger : Logger2 {
    private val instanceLogger: Logger2

    /**
     * Runs on first access to this object, so FlowSdk components must already be set up.
     */
    init {
        MethodCollector.i(51103)
        instanceLogger = FlowSdk.getSdkComponents().getLogger()
        MethodCollector.o(51103)
    }

    /**
     * Resolved once. Later changes to the SDK's logger are not picked up.
     */
    private val logger: Logger2 = FlowSdk.getSdkComponents().getLogger()

    override fun logVerbose(tag: String, msg: String?) {
        MethodCollector.i(51214)
        logger.logVerbose("FlowIMSDK_" + tag, msg)
        MethodCollector.o(51214)
    }

    override fun logDebug(tag: String, msg: String?) {
        MethodCollector.i(51240)
        logger.logDebug("FlowIMSDK_" + tag, msg)
        MethodCollector.o(51240)
    }

    override fun logInfo(tag: String, msg: String?) {
        MethodCollector.i(51317)
        logger.logInfo("FlowIMSDK_" + tag, msg)
        MethodCollector.o(51317)
    }

    override fun logWarning(tag: String, msg: String?) {
        MethodCollector.i(51434)
        logger.logWarning("FlowIMSDK_" + tag, msg)
        MethodCollector.o(51434)
    }

    override fun logVerboseWithThrowable(tag: String, msg: String?, th: Throwable?) {
        MethodCollector.i(51471)
        logger.logVerboseWithThrowable("FlowIMSDK_" + tag, msg, th)
        MethodCollector.o(51471)
    }
}
