/*
 * Collects a Flow in a caller-supplied scope on the main or IO dispatcher and passes each value to
 * a plain callback. Both public functions delegate to observeWith, which launches one coroutine
 * per call. Because collection uses collectLatest, a newer value cancels handling of the previous
 * one. Failures in the callback are logged. They are rethrown only when AppInfoService reports a
 * debuggable or local build, and are otherwise swallowed so that collection continues.
 */
package com.bytedance.edu.tutor.live.flow

import com.bytedance.crash.CrashReporter
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.live.core.TutorLiveManager
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.news.common.service.manager.ServiceManager2
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * 观察 flow
 *
 */
fun <T> Flow<T>.observeOnMain(scope: CoroutineScope, callback: (T) -> Unit) =
    observeWith(scope, Dispatchers.Main, callback)

/**
 * The callback runs on Dispatchers.IO, so it must not touch views.
 */
fun <T> Flow<T>.observeOnIo(scope: CoroutineScope, callback: (T) -> Unit) =
    observeWith(scope, Dispatchers.IO, callback)

private fun <T> Flow<T>.observeWith(
    scope: CoroutineScope,
    context: CoroutineContext,
    callback: (T) -> Unit
) {
    scope.launch(context) {
        collectLatest {
            // runCatching catches every Throwable, including the RuntimeException thrown below
            // when the coroutine is no longer active, so all of these are logged by onFailure
            // rather than stopping collection.
            runCatching {
                if (!isActive) {
                    throw RuntimeException("scope is not active")
                }
                callback(it)
            }.onFailure { e ->
                TutorLiveManager.logError("[LiveTutorDataSource] observe error, this = ${this@observeWith}, message = $e\n{${e.stackTraceToString()}")
                val service = ServiceManager2.getService(AppInfoService::class.java)
                // A missing service is reported on its own. With a null service, both build checks
                // below are false, so the original error is swallowed.
                if (service == null) {
                    val message = "Fail to get service: " + AppInfoService::class.java.name
                    Logger2.e("ServiceManagerWrapper", message)
                    CrashReporter.reportError(message)
                }
                // Errors are only rethrown in debuggable or local builds
                if (service?.isApkDebuggable() == true || service?.isLocal() == true) {
                    // Rethrowing escapes collectLatest and ends this collection, handing the
                    // exception to the launching scope.
                    throw e
                }
            }
        }
    }
}
