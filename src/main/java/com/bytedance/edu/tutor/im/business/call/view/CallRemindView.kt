/*
 * Shows a rest reminder that slides up into place, stays for a few seconds, then hides itself and
 * tells a caller-supplied callback that it is gone. The reminder text is built once at
 * construction from the configured remind time. Callers set the dismiss callback and then call
 * startEnterAnimation. A posted runnable and the detach hook can both end the reminder, and the
 * dismissNotified flag makes sure only one of them runs the callback.
 */
package com.bytedance.edu.tutor.im.business.call.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.settings.CallConfigUtils
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.makeInvisible
import com.bytedance.edu.tutor.tools.show
import com.edu.tutor.guix.style.dpToPxFloat

/**
 * 通话提醒
 * */
class CallRemindView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val logTag = "CallRemindView"
    private val handler = Handler(Looper.getMainLooper())
    private var dismissCallback: ((View) -> Unit)? = null
    /**
     * Reset at each enter animation and set by whichever dismissal path runs first, so the timed
     * hide followed by a later detach fires the callback only once.
     */
    private var dismissNotified = false

    /**
     * Set to this view during init, so every nullable call on it acts on the reminder itself.
     */
    private var rootView: View? = null
    init {
        LayoutInflater.from(context).inflate(R.layout.im_business_call_view_call_remind_view, this)
        updateElapsedText()
    }

    private fun updateElapsedText() {
        rootView = this
        // Read only once, at construction, so a config change does not update the text of a view
        // that already exists.
        val callRemindTime = CallConfigUtils.getCallRemindTime().toInt()
        findViewById<TextView>(R.id.ju)?.text = "已经聊了${callRemindTime}分钟啦，休息一会吧～"
    }


    fun setDismissCallback(dismissCallback: (view: View) -> Unit) {
        this.dismissCallback = dismissCallback
    }

    fun startEnterAnimation() {
        // Kept invisible until onAnimationStart shows it, so the view does not flash at its final
        // position before sliding.
        rootView?.makeInvisible()
        dismissNotified = false
        // Moves only vertically, from 20dp below the resting position up to it.
        val translateAnimation = TranslateAnimation(
            0.0f, 0.0f,
            20.dpToPxFloat(), 0f
        )
        translateAnimation.duration = 250
        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                rootView?.show()
            }

            override fun onAnimationEnd(animation: Animation?) {
                // The 3000ms countdown starts only after the 250ms slide ends, so the reminder is
                // on screen for about 3.25s in total.
                handler.postDelayed(dismissRunnable, 3000)
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
        rootView?.startAnimation(translateAnimation)
    }

    private val dismissRunnable = Runnable {
        runDismiss(this@CallRemindView)
    }

    private fun runDismiss(view: CallRemindView) {
        Logger2.debug(logTag, "[dismissRunnable]")
        view.rootView?.hide()
        view.dismissNotified = true
        view.dismissCallback?.invoke(view)
    }

    /**
     * Detaching before the timer fires still notifies the callback once, and the pending dismissal
     * is removed so it cannot run later on a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger2.debug(logTag, "[onDetachedFromWindow]")
        rootView?.clearAnimation()
        if (!dismissNotified) {
            dismissNotified = true
            dismissCallback?.invoke(this)
        }
        handler.removeCallbacks(dismissRunnable)

    }
}
