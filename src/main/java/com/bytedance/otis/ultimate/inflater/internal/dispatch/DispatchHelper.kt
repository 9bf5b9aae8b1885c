/*
 * Turns a layout ID into background inflation work. A DispatchRequest is built, wrapped in a
 * DispatchTask that its creator is bound to, and recorded in InflaterCache before being handed to
 * the configured executor. Binding and caching both run on the calling thread before execute, so
 * the cache entry already exists by the time the task can run.
 */
@file:JvmName("DispatchHelper")

package com.bytedance.otis.ultimate.inflater.internal.dispatch

import android.content.Context
import com.bytedance.otis.ultimate.inflater.LayoutParams
import com.bytedance.otis.ultimate.inflater.creator.ViewCreator
import com.bytedance.otis.ultimate.inflater.internal.InternalConfigHolder
import com.bytedance.otis.ultimate.inflater.internal.cache.InflaterCache
import com.bytedance.otis.ultimate.inflater.internal.dispatch.task.DispatchTask

/**
 * 分发布局加载请求
 *
 * 根据布局ID创建分发请求，并将创建任务提交到后台执行器异步执行。
 * 找不到布局名称或创建器时直接返回。
 *
 * @param context 布局创建所需的上下文，为null时使用全局上下文
 * @param layoutId 要加载的布局资源ID
 * @param callback 布局加载完成的回调接口，可以为null
 */
fun dispatch(context: Context?, layoutId: Int, callback: LayoutParams?) {
    // An unresolvable layout gives null, and the call returns without scheduling anything or
    // touching the callback.
    val request = DispatchRequest.create(layoutId, callback) ?: return
    scheduleRequest(context, request)
}

/**
 * 准备请求任务并提交到后台线程池
 */
private fun scheduleRequest(context: Context?, request: DispatchRequest) {
    // 准备后台执行任务
    val task = prepareTask(context, request)

    // 提交到后台线程池执行
    InternalConfigHolder.executor.execute(task)
}

/**
 * 准备后台执行任务
 */
private fun prepareTask(context: Context?, request: DispatchRequest): Runnable {
    val actualContext = context ?: InternalConfigHolder.context

    // 创建分发任务
    val dispatchTask = DispatchTask(
        actualContext,
        request.creator,
        request.requestId,
        request.tag
    )
    // Binding happens before the task is queued, so the link between creator and task is already
    // set when the executor runs it.
    request.creator.bind(dispatchTask)

    // 添加到缓存
    InflaterCache.addToCache(
        actualContext,
        request.requestId,
        request.creator,
        request.callback as ViewCreator.Factory.CreatingSpec?
    )

    return dispatchTask
}
