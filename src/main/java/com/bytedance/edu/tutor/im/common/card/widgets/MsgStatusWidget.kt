/*
 * Shows a message's send state with an ImageView that also serves as the retry button and a Lottie
 * animation view, both looked up once and cached in viewCache. bindStatus chooses what to show
 * from an integer status. For statuses 0 and 1 it starts the animation only 2 s after the first
 * bind, timing from a start time stored in the message's localExt, so rebinding the same message
 * resumes the countdown rather than restarting it. One main-thread Handler holds at most one
 * pending runnable, which bindStatus and cancelPendingHide remove.
 */
package com.bytedance.edu.tutor.im.common.card.widgets

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.IdRes
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.view.gone
import com.bytedance.edu.tutor.tools.setClickAction
import com.bytedance.edu.tutor.view.visible
import com.bytedance.im.core.history.ImMessage
import com.edu.tutor.guix.lottie.TutorLottieAnimationView

class MsgStatusWidget @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    @JvmField
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    init {
        clipChildren = false
        inflate(context, R.layout.kv, this)
    }

    private val startTimeKey = "START_LOADING_TIME"

    private var loadingRunnable: Runnable? = null
    private val handler = Handler(Looper.getMainLooper())

    fun bindStatus(message: ImMessage?, status: Int, retry: () -> Unit) {
        // Drops any runnable left from an earlier bind, so an old timer cannot start the animation
        // after the status has changed.
        loadingRunnable?.let { handler.removeCallbacks(it) }
        when (status) {
            3 -> {
                findCachedViewById<ImageView>(R.id.wg)!!.visible()
                showLoading()
            }

            0, 1 -> {
                findCachedViewById<ImageView>(R.id.wg)!!.gone()
                findCachedViewById<TutorLottieAnimationView>(R.id.ab6)!!.gone()
                // Example: the first bind at time T stores T and waits 2000 ms; a rebind at T+500
                // gets elapsed 500 and waits 1500; a rebind at T+2500 waits 0. With a null message
                // or localExt nothing is stored, so every bind waits the full 2000 ms.
                val startTime = message?.localExt?.get(startTimeKey)?.toLongOrNull() ?: 0L
                val delay = if (startTime == 0L) {
                    message?.localExt?.put(startTimeKey, System.currentTimeMillis().toString())
                    2000L // 首次记录开始时间，2s后再显示loading
                } else {
                    val elapsed = System.currentTimeMillis() - (message?.localExt?.get(startTimeKey)?.toLongOrNull() ?: 0L)
                    if (elapsed < 2000L) 2000 - elapsed else 0L
                }
                loadingRunnable = Runnable { hideLoading() }
                handler.postDelayed(loadingRunnable!!, delay)
            }

            else -> {
                findCachedViewById<ImageView>(R.id.wg)!!.gone()
                showLoading()
            }
        }

        // The click action is attached again on every bind, so a tap always calls the retry passed
        // most recently.
        findCachedViewById<ImageView>(R.id.wg)!!.setClickAction {
            retry()
        }
    }

    fun cancelPendingHide() {
        loadingRunnable?.let { handler.removeCallbacks(it) }
    }

    private fun hideLoading() {
        findCachedViewById<TutorLottieAnimationView>(R.id.ab6)!!.visible()
        findCachedViewById<TutorLottieAnimationView>(R.id.ab6)!!.playAnimation()
    }

    private fun showLoading() {
        findCachedViewById<TutorLottieAnimationView>(R.id.ab6)!!.gone()
        findCachedViewById<TutorLottieAnimationView>(R.id.ab6)!!.cancelAnimation()
    }

    /**
     * Caches only successful lookups: the non-local return skips getOrPut's insert when
     * findViewById gives null, and as? returns null instead of throwing if the cached view has
     * another type.
     */
    fun <V : View> findCachedViewById(@IdRes id: Int): V? {
        return viewCache.getOrPut(id) {
            findViewById<V>(id) ?: return null
        } as? V
    }
}
