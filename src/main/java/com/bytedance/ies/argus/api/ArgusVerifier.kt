/*
 * Runs synchronous verification for global aspects that are not tied to a container: prefetch,
 * static-resource loading and file upload. Each call builds an AspectVerifyHolder on a private
 * AspectCenter, marks the context non-async and traces START. It then executes the holder and runs
 * the StrategyManager over the context, traces END, clears the job and returns the result of a
 * final execute. Prefetch and static-resource loading are skipped when the repository disables
 * their aspect, returning a result that carries only a recovery reason.
 */
package com.bytedance.ies.argus.api

import com.bytedance.ies.argus.api.params.StaticResourceParams
import com.bytedance.ies.argus.api.params.StaticResourceResult
import com.bytedance.ies.argus.api.params.UploadFileParams
import com.bytedance.ies.argus.aspect.eventCenter.AspectCenter
import com.bytedance.ies.argus.aspect.eventCenter.ContainerEventCenter
import com.bytedance.ies.argus.aspect.eventCenter.EventCenterProvider
import com.bytedance.ies.argus.bean.ArgusCSRFProtectVerifyReason
import com.bytedance.ies.argus.bean.ArgusGlobalAspect
import com.bytedance.ies.argus.bean.ArgusPrefetchVerifyReason
import com.bytedance.ies.argus.bean.AspectContext.Companion.TraceStage
import com.bytedance.ies.argus.bean.AspectContext.Companion.TraceType
import com.bytedance.ies.argus.bean.VerifyResult
import com.bytedance.ies.argus.repository.ArgusRepository
import com.bytedance.ies.argus.strategy.StrategyManager
import com.bytedance.ies.argus.strategy.StrategyProviderSource
import com.bytedance.ies.argus.strategy.provider.StrategyProvider
import com.bytedance.ies.argus.strategy.provider.client.PrefetchParams
import com.bytedance.ies.argus.strategy.provider.client.PrimaryClientStrategyProvider
import com.bytedance.ies.argus.strategy.provider.client.SecondaryClientStrategyProvider
import com.bytedance.ies.argus.strategy.provider.client.TertiaryClientStrategyProvider

class ArgusVerifier private constructor() {

    val strategy: StrategyManager = createStrategy()
    private val eventCenter = createEventCenter()

    fun prefetch(params: PrefetchParams): VerifyResult<*> {
        // This early exit skips the holder and the strategy entirely.
        if (ArgusRepository.instance.getState().isDisabled(ArgusGlobalAspect.ABOUT_TO_PREFETCH)) {
            return VerifyResult<Any>().setReason(ArgusPrefetchVerifyReason.RECOVERY_DISABLE_PREFETCH_VERIFY)
        }
        val eventHolder = eventCenter.AspectVerifyHolder(
            ArgusGlobalAspect.ABOUT_TO_PREFETCH,
            params
        )
        eventHolder.context.apply {
            isAsync = false
            trace(TraceType.ASPECT_VERIFY, TraceStage.START, null)
        }.run local@{
            // Inside run, this is the holder's context, so strategy.verify checks the same context
            // that was just traced as START.
            eventHolder.execute()
            strategy.verify(this)
        }

        eventHolder.context.trace(TraceType.ASPECT_VERIFY, TraceStage.END, null)
        eventHolder.setJob(null)

        // The returned result comes from a second execute call made after verify and setJob(null),
        // not from the first one.
        return eventHolder.execute()
    }

    fun loadStaticResource(params: StaticResourceParams): VerifyResult<StaticResourceResult> {
        if (ArgusRepository.instance.getState().isDisabled(ArgusGlobalAspect.LOAD_STATIC_RESOURCE)) {
            return VerifyResult<StaticResourceResult>().setReason(ArgusCSRFProtectVerifyReason.RECOVERY_DISABLE_LOAD_STATIC_RESOURCE)
        }
        val eventHolder = eventCenter.AspectVerifyHolder(
            ArgusGlobalAspect.LOAD_STATIC_RESOURCE,
            params
        )
        eventHolder.context.apply {
            isAsync = false
            trace(TraceType.ASPECT_VERIFY, TraceStage.START, null)
        }.run local@{
            eventHolder.execute()
            strategy.verify(this)
        }

        eventHolder.context.trace(TraceType.ASPECT_VERIFY, TraceStage.END, null)
        eventHolder.setJob(null)

        return eventHolder.execute()
    }

    /**
     * Follows the same sequence as prefetch, but no repository disable check runs before the
     * holder is built.
     */
    fun uploadFile(params: UploadFileParams): VerifyResult<*> {
        val eventHolder = eventCenter.AspectVerifyHolder(
            ArgusGlobalAspect.ABOUT_TO_UPLOAD_FILE,
            params
        )
        eventHolder.context.apply {
            isAsync = false
            trace(TraceType.ASPECT_VERIFY, TraceStage.START, null)
        }.run local@{
            eventHolder.execute()
            strategy.verify(this)
        }

        eventHolder.context.trace(TraceType.ASPECT_VERIFY, TraceStage.END, null)
        eventHolder.setJob(null)

        return eventHolder.execute()
    }

    /**
     * Providers are ordered primary, secondary, tertiary, and listOf builds fresh provider
     * instances on every getProviders call.
     */
    private fun createStrategy(): StrategyManager = StrategyManager(object : StrategyProviderSource {

        override fun getProviders(): List<StrategyProvider> = listOf(
            PrimaryClientStrategyProvider(),
            SecondaryClientStrategyProvider(),
            TertiaryClientStrategyProvider()
        )
    })

    private fun createEventCenter(): AspectCenter = AspectCenter(object : EventCenterProvider {

        // No ContainerEventCenter is supplied, so these global aspects are verified without one.
        override fun getEventCenter(): ContainerEventCenter? = null
    })

    companion object {
        // Kotlin's default lazy is synchronized, so concurrent first calls to getInstance still
        // create a single ArgusVerifier, reachable only through getInstance because the
        // constructor is private.
        private val instanceLazy = lazy {
            ArgusVerifier()
        }

        fun getInstance(): ArgusVerifier = instanceLazy.value
    }
}
