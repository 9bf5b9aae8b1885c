/*
 * Base for a per-session dispatch manager that owns a model store and registers itself in
 * DispatchManagerCache under its sessionId while it is being constructed. It also schedules its
 * own release. After getTimeoutMillis, or on an earlier call to clear, its models are cleared, its
 * coroutine scope is cancelled and its cache entry is removed.
 */
package com.bytedance.android.anniex.lite.flow.base

import com.bytedance.android.anniex.base.service.AnnieXServiceCenter
import com.bytedance.android.anniex.lite.flow.base.a.AnnieXModelFactory
import com.bytedance.android.anniex.lite.flow.base.a.AnnieXModelProvider
import com.bytedance.android.anniex.lite.flow.base.a.ModelStoreOwner
import com.bytedance.android.anniex.lite.flow.base.dispatch.IAnnieXPreloadStrategyProvider
import com.bytedance.ies.bullet.service.base.getTimeoutMillis
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * @param sessionId 用于拿缓存的唯一性
 */
internal abstract class BaseAnnieXDispatchManager(val bid: String, val sessionId: String) :
    ModelStoreOwner() {

    /**
     * Set last in clear, and volatile, so other threads can tell whether the manager has been
     * released.
     */
    @Volatile
    var released = false

    val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Initializers run in declaration order, so the manager sits in the cache before modelProvider
     * and preloadStrategyProvider are assigned.
     */
    init {
        DispatchManagerCache.putDispatchManager(sessionId, this)
    }

    /**
     * 通过这个可以拿到任何 model
     */
    var modelProvider =
        AnnieXModelProvider(
            store,
            AnnieXModelFactory.getInstance()
        )


    /**
     * Preload 策略
     */
    var preloadStrategyProvider =
        AnnieXServiceCenter.getService(bid, IAnnieXPreloadStrategyProvider::class.java)

    init {
        launchReleaseTask()
    }

    companion object

    private fun launchReleaseTask() {
        scope.launch(Dispatchers.Default) {
            // 超过指定时间会自动释放
            delay(getTimeoutMillis())
            clear()
        }
    }

    override fun clear() {
        super.clear()
        // Cancelling the scope also stops the pending timeout, so the timer never runs clear a
        // second time after a manual clear. When the timer itself calls clear, the lines after
        // this one still run, because none of them suspend.
        scope.cancel()
        DispatchManagerCache.removeDispatchManager(sessionId)
        released = true
    }

}
