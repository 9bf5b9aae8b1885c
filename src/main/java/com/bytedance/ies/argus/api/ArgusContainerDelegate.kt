/*
 * Connects one container to a risk-verification pipeline. It owns a ContainerEventCenter, a
 * ContainerState and a StrategyHolder that is built on first use, and it reaches the AspectCenter
 * through the event center. setOpenContext records the opening page, and createContainer starts
 * the CONTAINER_CREATED verification. That verification builds an aspect holder, fills the event
 * center with page info and target params, runs the strategy on the holder's context and attaches
 * a lazy JSON supplier. Depending on the aspect config, it runs in a coroutine on the center's
 * scope or inline on the caller's thread.
 */
package com.bytedance.ies.argus.api

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.bytedance.ies.argus.api.params.ActivityContainerParams
import com.bytedance.ies.argus.api.params.ArgusContainerCreateType
import com.bytedance.ies.argus.aspect.eventCenter.AspectCenter
import com.bytedance.ies.argus.aspect.eventCenter.ContainerEventCenter
import com.bytedance.ies.argus.bean.ArgusCommonVerifyReason
import com.bytedance.ies.argus.bean.ArgusContainerAspect
import com.bytedance.ies.argus.bean.AspectContext.Companion.TraceStage
import com.bytedance.ies.argus.bean.AspectContext.Companion.TraceType
import com.bytedance.ies.argus.strategy.StrategyHolder
import com.bytedance.ies.bullet.secure.SecureActivityHost
import kotlinx.coroutines.launch

/**
 * @Desc 容器代理类
 */
class ArgusContainerDelegate {

    /**
     * lazy defers building the StrategyHolder until first use. This matters because state is
     * declared further down and would still be null if it were read while this initializer runs.
     */
    private val strategyLazy: Lazy<StrategyHolder> = lazy { StrategyHolder(state) }

    val strategy by strategyLazy

    /**
     * This is a getter, not a stored field, so each read fetches the AspectCenter from
     * eventCenter.
     */
    private val aspectCenter: AspectCenter
        get() = eventCenter.getAspectCenter()

    val eventCenter = ContainerEventCenter()

    val state = ContainerState()

    fun clearEvents() {
        aspectCenter.clear()
    }

    fun setOpenContext(openContext: Context, bundle: Bundle?) {
        // Only the simple class name is kept; for example, a context of class MainActivity is
        // recorded as MainActivity.
        eventCenter.pageName = openContext.javaClass.simpleName
        eventCenter.pageExtras = bundle
    }

    fun createContainer(activity: Activity?, params: ActivityContainerParams) {
        // Verification starts before the secure callback is installed; on the async path it
        // returns as soon as the coroutine is launched.
        asyncCalculateRouterRisk(activity, params)
        if (activity is SecureActivityHost) {
            activity.setSecureCallback(object : SecureActivityHost.Callback {

            })
        }
    }

    fun asyncCalculateRouterRisk(activity: Activity?, params: ActivityContainerParams) {
        // The whole verification runs only when isAspectEnabled returns false for
        // CONTAINER_CREATED; otherwise nothing is done.
        if (!aspectCenter.isAspectEnabled(ArgusContainerAspect.CONTAINER_CREATED)) {
            val center = aspectCenter
            val holder = center.AspectVerifyHolder(ArgusContainerAspect.CONTAINER_CREATED, params).build()
            // Verification runs asynchronously unless the aspect config explicitly turns it off
            val isAsync = holder.context.configItem()?.async != false
            holder.context.isAsync = isAsync
            if (isAsync) {
                holder.context.trace(TraceType.ASPECT_VERIFY, TraceStage.START, null)
                val aspect = holder.aspect
                val trackJob = holder.trackJob
                // The coroutine is launched on the AspectCenter's scope, so the caller regains
                // control before execute, the page info setup and strategy.verify run.
                val job = center.scope.launch {
                    holder.context.trace(TraceType.INNER_ASPECT_VERIFY, TraceStage.START, "")
                    val local = holder.context
                    holder.execute()
                    // Activity containers prefer the launching intent's extras and fall back to
                    // params.startExtras when the activity, its intent or its extras is null;
                    // every other create type uses startExtras directly.
                    val bundle = when (params.createType) {
                        ArgusContainerCreateType.Activity -> {
                            activity?.intent?.extras ?: params.startExtras
                        }
                        else -> {
                            params.startExtras
                        }
                    }
                    eventCenter.setPageInfo(activity?.javaClass?.simpleName, bundle)
                    eventCenter.setParams(params.target)
                    strategy.verify(local)
                    // Because this is stored as a lambda, the JSON is built from the event data
                    // only when the supplier is invoked, so it reflects whatever the event data
                    // holds at that moment.
                    local.traceInfo.jsonSupplier = {
                        eventCenter.buildJson(local.eventData().values)
                    }
                    holder.context.trace(TraceType.INNER_ASPECT_VERIFY, TraceStage.END, "")
                    // With trackJob set, the aspect is marked done in aspectResults and its entry
                    // in aspectJobs is dropped once the coroutine's work ends.
                    if (trackJob) {
                        center.aspectResults[aspect] = true
                        center.aspectJobs.remove(aspect)
                    }
                }
                if (trackJob) {
                    // Registers the launched job under its aspect so the AspectCenter can find it
                    // while it runs.
                    center.aspectJobs[aspect] = job
                }
                holder.setJob(job)
                holder.context.trace(TraceType.ASPECT_VERIFY, TraceStage.END, null)
                // The result passes first; the real verification finishes in the coroutine
                holder.execute().setReason(ArgusCommonVerifyReason.ASYNC_PASS_FIRST)
            } else {
                // The synchronous path runs the same steps as the coroutine body, but on the
                // caller's thread, and the holder's job is set to null before the final execute.
                holder.context.trace(TraceType.ASPECT_VERIFY, TraceStage.START, null)
                val local = holder.context
                holder.execute()
                val bundle = when (params.createType) {
                    ArgusContainerCreateType.Activity -> {
                        activity?.intent?.extras ?: params.startExtras
                    }
                    else -> {
                        params.startExtras
                    }
                }
                eventCenter.setPageInfo(activity?.javaClass?.simpleName, bundle)
                eventCenter.setParams(params.target)
                strategy.verify(local)
                local.traceInfo.jsonSupplier = {
                    eventCenter.buildJson(local.eventData().values)
                }
                holder.context.trace(TraceType.ASPECT_VERIFY, TraceStage.END, null)
                holder.setJob(null)
                holder.execute()
            }
        }
    }

    inner class ContainerState


}
