/*
 * Stops a loading indicator from flashing for short operations, and keeps it up long enough once
 * shown. prepareShowLoading and dismissLoading post messages to a main-Looper handler, and each
 * cancels the other's pending messages. The handler delays a show by 1000 ms. On dismiss, it waits
 * until the indicator has been visible for 300 ms. Actual switching goes through toggleLoading,
 * which records the show time in the LoadingState shared with the handler, but only when the
 * client action returns true.
 */
package com.edu.tutor.guix.content

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import com.bytedance.edu.tutor.log.debugIf
import java.lang.ref.WeakReference

/**
 * This class is used to manage the screen loading status,
 * which can prevent the loading flash screen from appearing and ensure the loading time requirements
 */
internal class LoadingControllerImpl(private val tag: String?) : LoadingController {
    /**
     * Shared with LoadingHandler, which reads showLoadingAt to work out how long a dismiss must
     * wait.
     */
    private val state = LoadingState()
    /**
     * Null until setToggleLoadingAction is called; until then toggleLoading only logs and never
     * updates state.
     */
    private var toggleLoadingAction: ((Boolean) -> Boolean)? = null

    /**
     * Lazily created handler running on the main Looper
     */
    @Volatile
    private var handler: Handler? = null

    private fun resolveTag(): String {
        // A null or empty tag falls back to a fixed default log tag.
        return if (tag.isNullOrEmpty()) "LoadingCoordinator" else tag
    }

    override fun prepareShowLoading() {
        debugIf(resolveTag()) { "prepareToShowLoading:" }
        // Both dismiss messages are cancelled, so a show request arriving while a hide is still
        // pending keeps the indicator up.
        getHandler().also { handler ->
            handler.removeMessages(MSG_ID_DISMISS_LOADING)
            handler.removeMessages(MSG_ID_DISMISS_LOADING_INNER)
            // Posted rather than handled directly, so the delay logic always runs on the main
            // thread.
            handler.sendEmptyMessage(MSG_ID_SHOW_LOADING)
        }
    }

    override fun showLoading() {
        toggleLoading(true)
    }

    override fun dismissLoading() {
        debugIf(resolveTag()) { "dismissLoading:" }
        getHandler().also { handler ->
            handler.removeMessages(MSG_ID_SHOW_LOADING)
            // Removing the delayed inner show means work finishing within 1000 ms never shows the
            // indicator; showLoadingAt stays 0, so the dismiss is forced at once.
            handler.removeMessages(MSG_ID_SHOW_LOADING_INNER)
            handler.sendEmptyMessage(MSG_ID_DISMISS_LOADING)
        }
    }

    override fun hideLoading() {
        toggleLoading(false)
    }

    /**
     * 设置加载显示/隐藏的切换动作
     */
    override fun setToggleLoadingAction(action: (Boolean) -> Boolean) {
        toggleLoadingAction = action
    }

    override fun release() {
        // Drops every pending show and dismiss; the handler itself is kept and reused by later
        // calls.
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * 获取 MessageHandler
     */
    private fun getHandler(): Handler {
        // Created on first use and bound to the main Looper whatever thread calls.
        return handler ?: LoadingHandler(this, state, resolveTag()).also {
            handler = it
        }
    }

    fun toggleLoading(show: Boolean) {
        when {
            // When the action is missing or returns false, the call only logs and returns, leaving
            // showLoadingAt unchanged.
            toggleLoadingAction?.invoke(show) == true -> {}
            else -> {
                debugIf(resolveTag()) { "invokeToggleLoading: ${if (show) "show" else "dismiss"}" }
                return
            }
        }

        // 更新状态
        when {
            // Uses the monotonic clock, so wall-clock changes cannot distort the minimum display
            // time; 0 marks the indicator as not shown.
            show -> state.showLoadingAt = SystemClock.elapsedRealtime()
            else -> state.showLoadingAt = 0
        }

        debugIf(resolveTag()) { "invokeToggleLoading: ${if (show) "show" else "dismiss"}, showLoadingAt=${state.showLoadingAt}" }
    }

    internal class LoadingState {
        var showLoadingAt: Long = 0
    }

    /**
     * 消息处理
     */
    private class LoadingHandler(
        coordinator: LoadingControllerImpl,
        private val state: LoadingState,
        private val tag: String
    ) : Handler(Looper.getMainLooper()) {
        /**
         * Held weakly so delayed messages do not keep the controller alive; once it is collected,
         * inner messages do nothing.
         */
        private val coordinator = WeakReference(coordinator)

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_ID_SHOW_LOADING -> {
                    when {
                        // Repeated prepare calls keep the first timer, so the 1000 ms delay counts
                        // from the earliest request.
                        hasMessages(MSG_ID_SHOW_LOADING_INNER) -> {}
                        else -> {
                            // 延迟显示
                            debugIf(tag) { "[H] handleMessage: schedule show loading delayed" }
                            sendEmptyMessageDelayed(MSG_ID_SHOW_LOADING_INNER, showLoadingDelayed)
                        }
                    }
                }

                MSG_ID_SHOW_LOADING_INNER -> {
                    debugIf(tag) { "[H] handleMessage: perform show loading" }
                    coordinator.get()?.toggleLoading(true)
                }

                MSG_ID_DISMISS_LOADING -> {
                    debugIf(tag) { "[H] handleMessage: schedule dismiss loading" }
                    when {
                        // A second dismiss keeps the already scheduled hide time instead of
                        // recomputing it.
                        hasMessages(MSG_ID_DISMISS_LOADING_INNER) -> {}
                        else -> scheduleDismiss()
                    }
                }
                MSG_ID_DISMISS_LOADING_INNER -> coordinator.get()?.toggleLoading(false)
                else -> {
                    // Do Nothing
                }
            }
        }

        /**
         * 调度隐藏动作
         */
        private fun scheduleDismiss() {
            val showLoadingAt = state.showLoadingAt
            // Nothing recorded as shown, so there is no minimum time to honour and the hide goes
            // out immediately.
            if (showLoadingAt <= 0L) {
                debugIf(tag) { "[H] handleMessage: schedule dismiss loading - enforced" }
                sendEmptyMessage(MSG_ID_DISMISS_LOADING_INNER)
                return
            }

            val now = SystemClock.elapsedRealtime()
            val showsFor = now - showLoadingAt
            if (showsFor >= LOADING_SHOWS_AT_LEAST) {
                debugIf(tag) { "[H] handleMessage: schedule dismiss loading - immediately" }
                sendEmptyMessage(MSG_ID_DISMISS_LOADING_INNER)
                return
            }

            // Remaining time to reach the minimum, e.g. shown at 10000, now 10100: 10000 + 300 -
            // 10100 = 200 ms delay.
            val duration = showLoadingAt + LOADING_SHOWS_AT_LEAST - now
            debugIf(tag) { "[H] handleMessage: schedule dismiss loading - delayed with $duration" }
            sendEmptyMessageDelayed(MSG_ID_DISMISS_LOADING_INNER, duration)
        }
    }

    companion object {
        private const val MSG_ID_SHOW_LOADING = 167
        private const val MSG_ID_SHOW_LOADING_INNER = 889
        private const val MSG_ID_DISMISS_LOADING = 468
        private const val MSG_ID_DISMISS_LOADING_INNER = 807

        // 显示加载前的延迟（毫秒）
        private const val showLoadingDelayed = 1000L

        // 加载至少显示的时长（毫秒）
        private const val LOADING_SHOWS_AT_LEAST = 300L
    }
}
