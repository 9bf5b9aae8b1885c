/*
 * Handles the bridge call by reporting an update, either for the calling container or for the
 * bullet context. handle casts the untyped params and callback to the typed models and passes them
 * to update. The init block registers this class with its Params2/Result2 descriptor each time an
 * instance is built. update looks up the container from the bridge context first; when one is
 * found it reports its bid and containerId and returns. Otherwise it marks the provided bullet
 * context as updating, records the stage and reports it. Both paths end by succeeding with an
 * empty result.
 */
package com.bytedance.ies.bullet.metric

import com.bytedance.android.anniex.lite.util.findContainer
import com.bytedance.android.anniex.monitor.AnnieXMonitor
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.bullet.core.LoadStage
import com.bytedance.ies.bullet.core.context.provider.ContextProviderFactory
import com.bytedance.ies.bullet.core.container.IBulletContainer
import com.bytedance.ies.bullet.service.monitor.util.BulletMonitorUtils
import com.bytedance.sdk.xbridge.cn.BridgeMethodDescriptor
import com.bytedance.sdk.xbridge.cn.BridgeRegistry
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.CompletionBlock
import com.bytedance.sdk.xbridge.cn.registry.core.model.idl.XBaseParamModel
import com.bytedance.sdk.xbridge.cn.registry.core.util.XCoreIDLUtil

class UpdateBulletContainerMethod: AbstractSendCustomPerfMetricMethod() {

    // forwards the untyped bridge call to the typed handler
    override fun handle(context: BridgeContext, params: XBaseParamModel?, callback: CompletionBlock<*>) {
        MethodCollector.i(48463)
        update(context, params as AbstractSendCustomPerfMetricMethod.Params2, callback as CompletionBlock<AbstractSendCustomPerfMetricMethod.Result2>)
        MethodCollector.o(48463)
    }

    init {
        MethodCollector.i(48363)
        BridgeRegistry.register(this::class.java, BridgeMethodDescriptor(AbstractSendCustomPerfMetricMethod.Params2::class.java, AbstractSendCustomPerfMetricMethod.Result2::class.java))
        MethodCollector.o(48363)
    }

    fun update(context: BridgeContext, params: Params2, callback: CompletionBlock<AbstractSendCustomPerfMetricMethod.Result2>) {
        MethodCollector.i(48395)
        val container = context.findContainer()
        if (container != null) {
            AnnieXMonitor.onUpdate(container.bid, container.containerId)
            callback.onSuccess(XCoreIDLUtil.toResultModel(AbstractSendCustomPerfMetricMethod.Result2::class))
            // Closes the 48395 trace marker on this early exit too, matching the call at the end
            // of the method.
            MethodCollector.o(48395)
            return
        }
        // update bullet context while container is null.
        context.getService(ContextProviderFactory::class.java)?.provideInstance(IBulletContainer::class.java)?.bulletContext?.let {
            it.contextHolder.setState("update")
            it.settings.setLoadStage(LoadStage.UPDATE)
            it.settings.setStageTag("data_update")
            BulletMonitorUtils.recordStage(it, "update")
            BulletMonitorUtils.report(it)
        }
        callback.onSuccess(XCoreIDLUtil.toResultModel(AbstractSendCustomPerfMetricMethod.Result2::class))
        MethodCollector.o(48395)
    }
}
