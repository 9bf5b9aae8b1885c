/*
 * Adds opt-in behaviour to a dialog through a bit-flag set: a full-screen window, a large-screen
 * mode that stretches the window and scrolls it when the host activity's visible area shrinks, and
 * a choice of window type. It ties itself to the enclosing FragmentActivity's lifecycle, so it is
 * dismissed when that activity is destroyed and is not shown afterwards. Flags must be added
 * before onCreate, onStart, setContentView and show run, because those read them. One internal
 * listener, installed in onCreate, receives dismissal and fans it out to every listener callers
 * registered.
 */
package com.edu.tutor.guix.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.edu.tutor.guix.style.ContextUtils
import java.util.Vector

@Suppress("SpellCheckingInspection")
open class BaseDialog : DelegateDialog, ViewTreeObserver.OnGlobalLayoutListener, LifecycleObserver {
    /**
     * Bitmask of the FLAG_ constants below; the bits are distinct, so several can be combined.
     */
    private var flags = 0
    @JvmField
    var hostLifecycle: Lifecycle? = null    // null when the context is not a FragmentActivity
    /**
     * Bottom edge of the host activity's visible frame, recorded once in onCreate as the baseline
     * for onGlobalLayout.
     */
    private var mWindowVisibleDisplayFrameHeight = 0
    /**
     * Listeners run in insertion order; adding the same listener twice makes it run twice.
     */
    private val dismissListeners = Vector<DialogInterface.OnDismissListener>()
    /**
     * Stops observing the host first, so a dismissed dialog no longer reacts to the activity's
     * destruction.
     */
    private val onDismissListener = DialogInterface.OnDismissListener { dialog ->
        hostLifecycle?.removeObserver(this)
        for (listener in dismissListeners) {
            listener.onDismiss(dialog)
        }
    }

    /*
    * Determine if the given touch motion event should close this dialog or not.
    *
    * @param me Motion event from onTouchEvent().
    * @return Whether to close dialog
    * */
    fun shouldCloseOnTouch(me: MotionEvent?): Boolean {
        if (me == null)
            return false
        // ACTION_OUTSIDE closes regardless of coordinates, while ACTION_DOWN closes only outside
        // the decor view.
        val closeOnUpOutside = me.action == MotionEvent.ACTION_OUTSIDE
        val closeOnDownOutside = me.action == MotionEvent.ACTION_DOWN && isOutOfBounds(me)
        return closeOnUpOutside || closeOnDownOutside
    }

    private fun isOutOfBounds(me: MotionEvent): Boolean {
        val x = me.x.toInt()
        val y = me.y.toInt()
        val decorView = window?.decorView ?: return false
        // The right and bottom edges are inclusive: with a 600x400 decor view, a touch at (600,
        // 400) stays inside and one at (650, 100) is outside.
        return x < 0 || y < 0 || x > decorView.width + -0 || y > decorView.height + -0
    }

    private fun init(context: Context) {
        // Null when no FragmentActivity is found for the context, which turns off all lifecycle
        // handling.
        hostLifecycle =
            ContextUtils.findContextOfType(context, FragmentActivity::class.java)?.lifecycle
    }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        init(context)
    }

    constructor(
        context: Context,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener) {
        init(context)
    }

    protected fun addFlag(flag: Int) {
        flags = flags or flag
    }

    protected fun removeFlag(flag: Int) {
        flags = flags and flag.inv()
    }

    protected fun hasFlag(flag: Int): Boolean {
        // With a combined mask every bit must be set: flags 0x2 checked against 0x3 gives false.
        return flags and flag == flag
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (hasFlag(FLAG_FULL_SCREEN)) {
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
            )
        }

        if (hasFlag(FLAG_LARGE_SCREEN)) {
            val activity = ContextUtils.findContextOfType(context, FragmentActivity::class.java)

            val r = Rect()
            activity?.window?.decorView?.getWindowVisibleDisplayFrame(
                r,
            )
            // Taken before any keyboard is open, so later shrinkage of the visible frame shows up
            // as a positive difference.
            mWindowVisibleDisplayFrameHeight = r.bottom
        }
        // Goes through the parent class, so the internal fan-out listener is the one installed and
        // callers' listeners land in the list instead.
        super.setOnDismissListener(onDismissListener)
    }

    /**
     * Runs on every show, the first included, so the host observer and the layout listener that
     * dismissal removes are registered again each time.
     */
    override fun onStart() {
        super.onStart()
        hostLifecycle?.addObserver(this)
        if (hasFlag(FLAG_LARGE_SCREEN)) {
            ContextUtils.findContextOfType(context, FragmentActivity::class.java)
                ?.window?.decorView?.viewTreeObserver?.let { observer ->
                    observer.removeOnGlobalLayoutListener(this)
                    observer.addOnGlobalLayoutListener(this)
                }
        }
    }

    override fun setContentView(@LayoutRes layoutResID: Int) {
        super.setContentView(layoutResID)
        if (hasFlag(FLAG_LARGE_SCREEN)) {
            // Widens the window to the full screen in large-screen mode; the same step follows
            // each overload.
            val lp = (window)?.attributes
            lp?.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT
            lp?.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        if (hasFlag(FLAG_LARGE_SCREEN)) {
            val lp = (window)?.attributes
            lp?.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT
            lp?.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        if (hasFlag(FLAG_LARGE_SCREEN)) {
            val lp = (window)?.attributes
            lp?.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT
            lp?.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        // Appends rather than replaces, so earlier listeners keep firing; null is ignored.
        addOnDismissListener(listener)
    }

    fun addOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        if (listener == null) return
        dismissListeners.add(listener)
    }

    fun removeDismissListener(listener: DialogInterface.OnDismissListener?) {
        if (listener == null) return
        dismissListeners.remove(listener)
    }

    override fun show() {
        // A null lifecycle is not DESTROYED, so dialogs without a FragmentActivity host always try
        // to show.
        if (hostLifecycle?.currentState != Lifecycle.State.DESTROYED) {

            try {
                if (!hasFlag(FLAG_SYSTEM_WINDOW_FLAG)) {
                    // Without FLAG_SYSTEM_WINDOW_FLAG the window is forced to an ordinary
                    // application window.
                    window?.attributes?.type = WindowManager.LayoutParams.TYPE_APPLICATION
                }
                super.show()
            } catch (e: Exception) {
                // Exceptions from showing are only printed, so a failed show leaves the dialog
                // hidden without reaching the caller.
                e.printStackTrace()
            }


        }

        dealEyeProtectionView()
    }

    override fun dismiss() {
        ContextUtils.runSafely {
            if (hasFlag(FLAG_LARGE_SCREEN)) {
                // Detaches from the activity's layout events before dismissal so scrolling stops
                // with the dialog.
                ContextUtils.findContextOfType(context, FragmentActivity::class.java)
                    ?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(this@BaseDialog)
            }
            super.dismiss()
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun lifeCycleToDestroy() {
        // Runs on the host's ON_DESTROY event while this dialog is registered as an observer.
        if (isShowing) {
            dismiss()
        }
    }

    override fun onGlobalLayout() {
        val r = Rect()
        ContextUtils.findContextOfType(context, FragmentActivity::class.java)?.window?.decorView?.getWindowVisibleDisplayFrame(
            r,
        )
        // Example: a baseline of 1920 and a visible bottom of 1120 give 800, so the decor scrolls
        // up 200; when the frame returns to 1920 the scroll goes back to 0.
        val heightDiff = mWindowVisibleDisplayFrameHeight - r.bottom
        (window ?: return).decorView.scrollTo(0, heightDiff / SCROLL_SCALE_PARAM)
    }

    private fun dealEyeProtectionView() {

    }

    companion object {
        const val FLAG_FULL_SCREEN = 0x1
        const val FLAG_LARGE_SCREEN = 0x2
        const val FLAG_SYSTEM_WINDOW_FLAG = 0x4

        /**
         * Divisor that turns the visible-frame shrinkage into a scroll offset; integer division
         * drops remainders.
         */
        const val SCROLL_SCALE_PARAM = 4
    }
}
