/*
 * Startup task that builds an inflater configuration from the application context and hands it to
 * d.a. The builder chain starting at e.a_2 takes a two-thread ScheduledThreadPoolExecutor, a
 * monitor object, and durations of 30 and 5 seconds, and ends with a(). The monitor only logs:
 * each callback writes one ALog info line tagged with TAG and prefixed with [ultimate-inflater].
 */
package com.edu.k12.tutor.startup.initializers

import android.content.Context
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.lego.init.model.f
import com.bytedance.otis.ultimate.inflater.UltimateInflaterMonitor
import com.bytedance.otis.ultimate.inflater.b_2
import com.bytedance.otis.ultimate.inflater.d
import com.bytedance.otis.ultimate.inflater.e
import com.ss.android.agilelogger.ALog
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class UltimateInitializer : f() {
    /**
     * An instance property, read by the anonymous monitor through its reference to this
     * initializer.
     */
    val TAG = "UltimateInitializer"

    public override fun run() {
        d.a(
            e.a_2(AppContext.context)
                .a(ScheduledThreadPoolExecutor(2))
                .a(object : UltimateInflaterMonitor {
                    override fun a(layoutId: Int, layoutName: String) {
                        ALog.i(TAG, "[ultimate-inflater] onPreload layoutId:$layoutId, layoutName:$layoutName")
                    }

                    override fun a(layoutId: Int, layoutName: String, timeCost: Long) {
                        ALog.i(TAG, "[ultimate-inflater] onPreloadSuccess layoutId:$layoutId, layoutName:$layoutName, timeCost:$timeCost")
                    }

                    override fun a(layoutId: Int, layoutName: String, throwable: Throwable) {
                        // Preload errors log the full stack trace, while inflate errors below log
                        // only the throwable's toString.
                        ALog.i(TAG, "[ultimate-inflater] onPreloadError layoutId:$layoutId, layoutName:$layoutName, throwable:${throwable.stackTraceToString()}")
                    }

                    override fun a(layoutId: Int, layoutName: String, cacheType: CacheType) {
                        ALog.i(TAG, "[ultimate-inflater] onInflate layoutId:$layoutId, layoutName:$layoutName, cacheType:$cacheType")
                    }

                    override fun a(layoutId: Int, layoutName: String, cacheType: CacheType, throwable: Throwable) {
                        ALog.i(TAG, "[ultimate-inflater] onInflateError layoutId:$layoutId, layoutName:$layoutName, cacheType:$cacheType, throwable:$throwable")
                    }

                    override fun a(layoutId: Int, layoutName: String, cacheType: CacheType, timeCost: Long) {
                        ALog.i(TAG, "[ultimate-inflater] onInflateSuccess layoutId:$layoutId, layoutName:$layoutName, cacheType:$cacheType, timeCost:$timeCost")
                    }

                    // The four cacheInfo callbacks log, by their messages, additions to and
                    // removals from a creating cache and a ready cache; the two removal variants
                    // also log a reason.
                    override fun a(cacheInfo: b_2) {
                        ALog.i(TAG, "[ultimate-inflater] onAddToCreatingCache cacheInfo:$cacheInfo")
                    }

                    override fun b(cacheInfo: b_2) {
                        ALog.i(TAG, "[ultimate-inflater] onMoveToReadyCache cacheInfo:$cacheInfo")
                    }

                    override fun a(cacheInfo: b_2, reason: CacheRemovalReason) {
                        ALog.i(TAG, "[ultimate-inflater] onRemoveFromCreatingCache cacheInfo:$cacheInfo, reason:$reason")
                    }

                    override fun b(cacheInfo: b_2, reason: CacheRemovalReason) {
                        ALog.i(TAG, "[ultimate-inflater] onRemoveFromReadyCache cacheInfo:$cacheInfo, reason:$reason")
                    }

                    // Logs the activity context's toString together with the renew reason.
                    override fun a(layoutId: Int, layoutName: String, activityContext: Context, reason: RenewContextReason,) {
                        ALog.i(TAG, "[ultimate-inflater] onRenewContext layoutId:$layoutId, layoutName:$layoutName, activityContext:$activityContext, reason:$reason")
                    }
                })
                .a(30, TimeUnit.SECONDS)
                .b(5, TimeUnit.SECONDS)
                .a()
        )
    }
}
