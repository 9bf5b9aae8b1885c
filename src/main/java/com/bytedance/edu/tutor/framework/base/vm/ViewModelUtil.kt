package com.bytedance.edu.tutor.framework.base.vm

import androidx.lifecycle.ViewModel
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Launches work in a given scope so that a failure is logged or handed to the caller's error
 * callback instead of cancelling the scope. Cancellation still passes through.
 */
object ViewModelUtil {
    fun safeLaunch(
        scope: CoroutineScope,
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ): Job = scope.launch(context, start) {
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            ALog.e("ViewModelUtil", "safeLaunch failed", e)
        }
    }

    fun withApiCall(scope: CoroutineScope, block: ViewModelApiScope.() -> Unit): Job {
        val apiScope = ViewModelApiScope().apply(block)
        return scope.launch {
            try {
                apiScope.apiCall()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                apiScope.failureCallback(e)
            }
        }
    }

    /** Runs the scope's api call in the view model's scope, as [viewModelApiCall] does. */
    fun viewModelApiCall(viewModel: ViewModel, block: ViewModelApiScope.() -> Unit): Job =
        viewModel.viewModelApiCall(block)

    /** Runs [block] up to [n] times until it returns; the last failure is thrown. */
    suspend fun <T> tryDo(n: Int, block: suspend () -> T): T {
        var failure: Exception? = null
        repeat(n) {
            try {
                return block()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                failure = e
            }
        }
        throw failure ?: IllegalStateException("tryDo: no attempt made")
    }
}

/** [ViewModelUtil.tryDo] under the top-level name that the repositories import. */
suspend fun <T> tryDo(n: Int, block: suspend () -> T): T = ViewModelUtil.tryDo(n, block)

/** [ViewModelUtil.safeLaunch] in this scope: a failure is logged and does not cancel the scope. */
fun CoroutineScope.safeLaunch(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit
): Job = ViewModelUtil.safeLaunch(this, context, block = block)

/** The same launch as [safeLaunch], under the name other callers use. */
fun CoroutineScope.launchCoroutine(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit
): Job = safeLaunch(context, block)

/** Runs the scope's api call in this coroutine scope, as [ViewModelUtil.withApiCall] does. */
fun CoroutineScope.withApiCall(block: ViewModelApiScope.() -> Unit): Job = ViewModelUtil.withApiCall(this, block)

/** [ViewModelUtil.safeLaunch] with a start mode, under the name the chat view models use. */
fun CoroutineScope.launchSafely(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job = ViewModelUtil.safeLaunch(this, context, start, block)
