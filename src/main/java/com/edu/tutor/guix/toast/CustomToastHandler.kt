/*
 * Shows a Toast's view directly in the current activity's window and fades it in and out. show
 * adds the view through that activity's WindowManager and, for the Pictrue icon type, posts a
 * delayed message whose handling calls dismiss. dismiss fades the view out and removes it after a
 * short delay, while the isShowing flag keeps both paths from running twice. A lifecycle listener
 * registered at construction dismisses the toast when any activity pauses, and dismiss unregisters
 * it.
 */
package com.edu.tutor.guix.toast

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.PixelFormat
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.Toast
import com.bytedance.edu.tutor.animation.AnimatorSetGroup
import com.bytedance.edu.tutor.animation.dsl.animSet
import com.bytedance.edu.tutor.tools.AppContextHolder

/**
 * The no-argument Handler constructor binds to the Looper of the constructing thread, so the
 * delayed dismissal and view removal run there.
 */
class CustomToastHandler(mToast: Toast, mApplication: Application) : Handler() {
    private val application: Application = mApplication
    val toast: Toast = mToast
    var isShowing = false
    private var animationSet: AnimatorSetGroup? = null

    private val packageName: String?
    private val lifecycleListener: ActivityLifecycleListener

    init {
        packageName = mApplication.packageName
        // Registered at construction, so the pause hook is active before show. After dismiss
        // unregisters it, this instance no longer reacts to pauses.
        lifecycleListener = ActivityLifecycleListener(this)
        application.registerActivityLifecycleCallbacks(lifecycleListener)
    }


    /**
     * Every message dismisses the toast. The only one sent here uses hashCode() as its what, the
     * same value that dismiss removes.
     */
    override fun handleMessage(msg: Message) {
        dismiss()
    }

    fun show(type: TutorToastIconType, duration: TutorToastDuration) {
        if (!isShowing) {
            val mParams = WindowManager.LayoutParams()
            mParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            mParams.width = WindowManager.LayoutParams.WRAP_CONTENT
            mParams.format = PixelFormat.TRANSLUCENT
            // Not focusable and not touchable, so input passes through to the activity below.
            mParams.flags = (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    or WindowManager.LayoutParams.FLAG_FULLSCREEN
                    or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            mParams.packageName = packageName
            mParams.gravity = Gravity.CENTER
            mParams.x = toast.xOffset
            mParams.y = toast.yOffset
            mParams.horizontalMargin = toast.horizontalMargin
            try {
                val ac = AppContextHolder.currentActivity();
                // The view is attached only when a current activity exists and is not finishing.
                // isShowing is still set below whenever no exception is thrown.
                if (ac != null && !ac.isFinishing) {
                    val mWindowManager = ac.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    mWindowManager.addView(toast.view, mParams)
                    startShowAnimation()
                }
                // Only the Pictrue type dismisses itself: for example, Short schedules dismiss
                // after 1500 ms and Default after 3000 ms.
                if (type == TutorToastIconType.Pictrue) {
                    sendEmptyMessageDelayed(hashCode(), ToastCompat.getDurationMillis(duration))
                }
                isShowing = true
            } catch (e: IllegalStateException) {
                Log.w("CustomToastHandler", "Failed to show toast", e)
            } catch (e: WindowManager.BadTokenException) {
                Log.w("CustomToastHandler", "Failed to show toast", e)
            }
        }
    }

    fun dismiss() {
        application.unregisterActivityLifecycleCallbacks(this.lifecycleListener)
        // Drops a pending auto-dismiss so it cannot fire after a manual dismiss.
        removeMessages(hashCode())
        if (isShowing) {
            try {
                val ac = AppContextHolder.currentActivity();
                if (ac != null) {
                    val mWindowManager = ac.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    startHideAnimation()
                    // Removal waits 180 ms, longer than the 100 ms fade, so the view leaves only
                    // after it has faded.
                    postDelayed(
                        { removeToastView(this, mWindowManager) },
                        180L
                    )
                }
            } catch (e: IllegalArgumentException) {
                //fail silently
            }
            // Cleared at once, before the delayed removal, so a repeated dismiss skips the fade
            // and removal.
            isShowing = false
        }
    }

    private fun removeToastView(handler: CustomToastHandler, manager: WindowManager) {
        if (handler.toast.view != null) {
            if (handler.toast.view?.isAttachedToWindow == true) {
                // By now animationSet holds the hide animation, and cancelling it stops updates to
                // a view that is leaving the window.
                handler.animationSet?.cancel();
                manager.removeViewImmediate(handler.toast.view);
            }
        }
    }

    private fun startShowAnimation() {
        // Replaces any earlier animation set. Its update listener writes each value from 0 to 1
        // into the view's alpha over 100 ms.
        animationSet = animSet {
            anim {
                setValues(floatArrayOf(0f, 1f))
                setDuration(100)
                setInterpolator(LinearInterpolator())
                addUpdateListener {
                    toast.view?.alpha = it as Float
                    toast.view?.invalidate()
                }
            }
        }
        animationSet?.start()
    }

    private fun startHideAnimation() {
        animationSet = animSet {
            anim {
                setValues(floatArrayOf(1f, 0f))
                setDuration(100)
                setInterpolator(LinearInterpolator())
                addUpdateListener {
                    toast.view?.alpha = it as Float
                    toast.view?.invalidate()
                }
            }
        }
        animationSet?.start()
    }

    class ActivityLifecycleListener(toastHandler: CustomToastHandler) :
        Application.ActivityLifecycleCallbacks {
        private val toastHandler: CustomToastHandler

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        /**
         * The listener is registered on the Application, so a pause of any activity dismisses a
         * showing toast.
         */
        override fun onActivityPaused(activity: Activity) {
            if (toastHandler.isShowing) {
                toastHandler.dismiss()
            }
        }

        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}

        init {
            this.toastHandler = toastHandler
        }
    }
}
