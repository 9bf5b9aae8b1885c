/*
 * Shows a single centered loading overlay on top of an activity's content view. It removes the
 * overlay on request, after an optional timeout, or when the hosting activity is destroyed.
 * Callers use the companion's show and dismiss, which forward to one lazily created instance. Show
 * finds the activity, attaches a LoadingView, stores the activity weakly and schedules the timed
 * dismiss. Dismiss detaches the view, clears that state, cancels the pending runnable and
 * unregisters the lifecycle listener. The fields isShowing, loadingView and activityRef together
 * mark an overlay as live, and further show calls are ignored until dismiss runs.
 */
package com.edu.tutor.guix.widget

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.tools.ActivityFinder
import com.bytedance.edu.tutor.tools.ActivityLifecycleAdapter
import com.bytedance.edu.tutor.tools.AppContext
import com.ss.android.agilelogger.ALog
import java.lang.ref.WeakReference

/**
 * Manage TutorLoadingTips
 */
class LoadingTipsManager private constructor() {

    /**
     * Held weakly so a visible overlay does not keep a finished activity reachable; also compared
     * against destroyed activities to decide auto-dismiss.
     */
    var activityRef: WeakReference<Activity>? = null
    private var loadingView: LoadingView? = null

    private var isShowing = false

    /**
     * Bound to the main looper so the timed dismiss runs on the UI thread, where views are
     * removed.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single shared runnable lets dismiss cancel exactly the callback that show posted.
     */
    private val dismissRunnable = Runnable { dismiss() }

    /**
     * Prevents registering the same callbacks object with the application twice.
     */
    private var isRegistered = false

    private val lifecycleCallbacks = object : ActivityLifecycleAdapter() {
        override fun onActivityDestroyed(activity: Activity) {
            // Only destruction of the activity hosting the overlay triggers cleanup; other
            // activities are ignored.
            if (activityRef?.get() == activity) {
                ALog.d("TutorLoadingTips", "[onActivityDestroyed]: Auto dismiss loading for destroyed activity")
                dismiss()
                activityRef = null
            }
        }
    }

    fun show(context: Context, text: String, duration: Long) {
        // A second call while visible is dropped along with its text and duration, so the first
        // overlay's timeout stays in force.
        if (isShowing) {
            ALog.d("TutorLoadingTips", "[show]: isShowing = true")
            return
        }

        val activity = ActivityFinder.findActivity(context)
        if (activity == null) {
            ALog.e("TutorLoadingTips", "[show]: Cannot find activity from context")
            return
        }

        // Registered before attaching so destruction of the host activity also cleans up the
        // overlay.
        registerLifecycleCallbacks()

        val loadingView = LoadingView(context)
        loadingView.setText(text)

        val contentView = activity.findViewById<ViewGroup>(android.R.id.content)
        // If no content view is found, nothing is attached but the state below is still set, so a
        // later dismiss only resets state.
        contentView?.addView(loadingView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        ))

        isShowing = true
        activityRef = WeakReference(activity)
        this.loadingView = loadingView

        // A negative duration such as the companion default of -1 keeps the overlay until dismiss
        // is called; 0 posts an immediate dismiss; 3000 removes it about three seconds later.
        if (duration >= 0) {
            handler.postDelayed(dismissRunnable, duration)
        }
    }

    fun dismiss() {
        // A repeated dismiss only logs and returns.
        if (!isShowing || loadingView == null) {
            ALog.d("TutorLoadingTips", "[dismiss]: isShowing = false")
            return
        }

        // If the activity has already been collected the view cannot be reached, and only the
        // state below is reset.
        val contentView = activityRef?.get()?.findViewById<ViewGroup>(android.R.id.content)
        contentView?.removeView(loadingView)

        loadingView = null
        isShowing = false
        activityRef = null

        // Cancels a pending timed dismiss so it cannot fire against a later overlay.
        handler.removeCallbacks(dismissRunnable)

        // Runs on every dismiss, so the callbacks stay registered only while an overlay is
        // showing.
        unregisterLifecycleCallbacks()
    }

    private fun registerLifecycleCallbacks() {
        if (!isRegistered) {
            // A registration failure is only logged; show still proceeds, leaving the timeout and
            // manual dismiss as the ways to remove the overlay.
            try {
                AppContext.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks)
                isRegistered = true
                ALog.d("TutorLoadingTips", "[registerLifecycleCallbacks]: Registered successfully")
            } catch (e: Exception) {
                ALog.e("TutorLoadingTips", "[registerLifecycleCallbacks]: Failed to register", e)
            }
        }
    }

    private fun unregisterLifecycleCallbacks() {
        if (isRegistered) {
            try {
                AppContext.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
                isRegistered = false
                ALog.d("TutorLoadingTips", "[unregisterLifecycleCallbacks]: Unregistered successfully")
            } catch (e: Exception) {
                ALog.e("TutorLoadingTips", "[unregisterLifecycleCallbacks]: Failed to unregister", e)
            }
        }
    }

    /**
     * Inflates the loading tips layout into itself and spins its icon only while attached to a
     * window.
     */
    private class LoadingView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

        private val rotateAnimator: ObjectAnimator

        init {
            LayoutInflater.from(context).inflate(R.layout.b_tutor_guix_layout_loading_tips, this, true)
            // Turns ivLoadingIcon from 0 to 360 degrees every 800 ms with a linear interpolator
            // and endless repeats, giving a constant-speed spin.
            rotateAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivLoadingIcon), "rotation", 0f, 360f)
            rotateAnimator.interpolator = LinearInterpolator()
            rotateAnimator.duration = 800
            rotateAnimator.repeatCount = ObjectAnimator.INFINITE

            gravity = Gravity.CENTER
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            // 视图附加到窗口时启动动画
            rotateAnimator.start()
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            // 视图从窗口分离时停止动画
            rotateAnimator.cancel()
        }

        /**
         * Writes into the a16 view from the inflated layout.
         */
        fun setText(text: String) {
            val textView = findViewById<TextView>(R.id.a16)
            textView.text = text
        }
    }

    companion object {
        private var instance: LoadingTipsManager? = null

        /**
         * With the default duration of -1 the overlay has no timeout.
         */
        fun show(context: Context, text: String = "加载中", duration: Long = -1) {
            getInstance().show(context, text, duration)
        }

        fun dismiss() {
            getInstance().dismiss()
        }

        /**
         * Double-checked creation: the unlocked read is the fast path, and the re-read inside
         * synchronized keeps two racing threads from both creating an instance.
         */
        private fun getInstance(): LoadingTipsManager {
            var result = instance
            if (result == null) {
                synchronized(this) {
                    result = instance
                    if (result == null) {
                        result = LoadingTipsManager()
                        instance = result
                    }
                }
            }
            return result!!
        }
    }
}
