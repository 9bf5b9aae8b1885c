/*
 * Tracks and drives the soft keyboard for one optional EditText, and turns keyboard changes into
 * one set of show/hide callbacks. showKeyboard focuses the field by feeding it a synthetic tap.
 * hideKeyboard and forceHideKeyboard ask InputMethodManager to hide the IME. setupInsetsAnimation
 * wires three sources to the same onPrepare/onStart/onProgress/onEnd callbacks: real insets
 * animations, an insets listener that fakes a finished animation when none is running, and a
 * SoftKeyboardWatcher. The animating flag, the keyboardShown flag and the start/end IME heights
 * are shared by all three, so fake sequences are skipped while a real animation runs.
 */
package com.edu.tutor.guix.keyboard

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Rect
import android.os.SystemClock
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import com.SystemApiHooks
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.view.configureInsetsAnimation
import com.ss.android.agilelogger.ALog

class KeyboardManager(val targetView: EditText? = null) {

    /**
     * Last state set or seen here; isKeyboardShown returns it only when there is no targetView or
     * the insets query throws.
     */
    private var keyboardShown = false
    /**
     * True from a real animation's onPrepare until its onEnd; while it is set, the insets listener
     * and the watcher skip their simulated callbacks.
     */
    private var animating = false

    /**
     * IME bottom inset before the latest insets dispatch; applyInsets copies the old endImeHeight
     * here before reading the new one.
     */
    private var startImeHeight = 0
    /**
     * IME bottom inset in pixels from the latest insets dispatch, reported as the final height in
     * every onEnd.
     */
    var endImeHeight = 0

    /**
     * Kept only so release can detach its layout listener.
     */
    private var insetsMonitor: SoftKeyboardWatcher? = null

    companion object {
        private const val TAG = "KeyboardManager"
    }

    /**
     * Walks the ContextWrapper chain from the field's context to the first Activity; returns null
     * with no targetView or when the chain holds no Activity.
     */
    private fun findWindow(): Window? {
        return targetView?.context?.run {
            var ctx: Context? = this
            while (ctx is ContextWrapper && ctx !is Activity) {
                ctx = ctx.baseContext
            }
            (ctx as? Activity)?.window
        }
    }

    /**
     * Sets keyboardShown first so the insets listener, which only simulates callbacks while that
     * flag is set, reports the coming IME change.
     */
    fun showKeyboard(callback: (() -> Unit)? = null) {
        val view = targetView
        if (view == null) {
            ALog.e(TAG, "showKeyboard error targetView is null")
            return
        }
        ALog.d(TAG, "showKeyboard")
        keyboardShown = true

        // 模拟一次点击事件（按下 + 抬起）
        val x = view.width.toFloat()
        // The touch lands at the bottom-right corner, so a 600x120 field is touched at (600, 120);
        // before layout both are 0.
        val y = view.height.toFloat()
        // Both events share this down time, so the view treats them as one gesture.
        val now = SystemClock.uptimeMillis()

        val v = view

        val downEvent = android.view.MotionEvent.obtain(
            now, SystemClock.uptimeMillis(),
            android.view.MotionEvent.ACTION_DOWN, x, y, 0
        )
        // Down is sent now and up only after a post, so the field sees a press before its release.
        AsyncRunner.run { v.onTouchEvent(downEvent) }

        // The cursor is hidden while focus is cleared and requested again; the up event then
        // completes the tap, and only after that does callback run.
        v.post {
            AsyncRunner.run {
                v.setCursorVisible(false)
                v.clearFocus()
                v.requestFocus()
                val upEvent = android.view.MotionEvent.obtain(
                    now, SystemClock.uptimeMillis(),
                    android.view.MotionEvent.ACTION_UP, x, y, 0
                )
                v.onTouchEvent(upEvent)
                callback?.invoke()
            }
        }

        // About 100 ms later the caret moves to the end of the text (0 for null text) and is shown
        // again.
        v.postDelayed({
            val text = v.text
            val len = if (text != null) text.length else 0
            v.setSelection(len)
            v.setCursorVisible(true)
        }, 100)
    }

    /**
     * The flag is cleared first; the check below still reads real insets, because targetView is
     * non-null here.
     */
    fun hideKeyboard() {
        val editText = targetView
        if (editText == null) {
            ALog.e(TAG, "hideKeyboard error targetView is null")
            return
        }
        ALog.d(TAG, "hideKeyboard")
        keyboardShown = false
        // Returns when the IME is already hidden or the field is not inside an Activity.
        if (!isKeyboardShown() || findWindow() == null) return
        // Hides only when the field's subtree has a focused view, whose window token is passed to
        // InputMethodManager; the decor view's insets controller is asked to hide the IME as well.
        editText.findFocus()?.let { focusedView ->
            val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(focusedView.windowToken, 0)

            // 同时通过 insets controller 隐藏
            SystemApiHooks.getDecorView(findWindow()!!).let { window ->
                ViewCompat.getWindowInsetsController(window)?.hide(WindowInsetsCompat.Type.ime())
            }
        }
    }

    /**
     * Unlike hideKeyboard, needs no focused view: it uses the window token of the Activity
     * window's decor view.
     */
    fun forceHideKeyboard() {
        ALog.d(TAG, "forceHideKeyboard")
        keyboardShown = false
        // With no targetView, isKeyboardShown returns the flag cleared just above, so the method
        // returns at once.
        if (!isKeyboardShown() || findWindow() == null) return

        findWindow()?.let { window ->
            val imm =
                window.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(SystemApiHooks.getDecorView(window).windowToken, 0)
        }
    }

    /**
     * Focus is dropped before hiding, so the field does not keep focus once the keyboard is gone.
     */
    fun clearFocusAndHide() {
        targetView?.clearFocus()
        forceHideKeyboard()
    }

    fun hasFocus(): Boolean {
        return targetView?.isFocused ?: false
    }

    /**
     * Prefers the field's root window insets; the stored flag is used only when there is no
     * targetView.
     */
    fun isKeyboardShown(): Boolean {
        targetView?.let { editText ->
            val show = isImeVisible(ViewCompat.getRootWindowInsets(editText))
            return show
        }
        return keyboardShown
    }

    fun isImeVisible(windowInsets: WindowInsetsCompat?): Boolean {
        // Null insets, for example before the view is attached, count as hidden.
        if (windowInsets == null) return false
        try {
            return windowInsets.isVisible(WindowInsetsCompat.Type.ime())
        } catch (e: Exception) {
            ALog.e(TAG, "isKeyboardShown check failed", e)
            // If the insets query throws, the last known flag is the answer.
            return keyboardShown
        }
    }

    /**
     * Each call sets a new insets listener on view and creates a new watcher, whose reference
     * replaces the previous one in insetsMonitor.
     */
    fun setupInsetsAnimation(
        view: View,
        onPrepare: ((WindowInsetsAnimationCompat) -> Unit)? = null,
        onStart: ((
            isShow: Boolean,
            animation: WindowInsetsAnimationCompat,
            bounds: WindowInsetsAnimationCompat.BoundsCompat,
        ) -> Unit)? = null,
        onProgress: ((
            isShow: Boolean,
            imeHeight: Float,
            insets: WindowInsetsCompat,
            runningAnimations: List<WindowInsetsAnimationCompat>,
        ) -> Unit)? = null,
        onEnd: ((
            isShow: Boolean,
            imeHeight: Float,
            animation: WindowInsetsAnimationCompat,
        ) -> Unit)? = null,
        onApplyInsets: ((view: View, insets: WindowInsetsCompat) -> Unit)? = null
    ) {
        // Runs on every insets dispatch. When no real animation is running and the keyboard is
        // flagged shown, it fires all four callbacks at once, using the current IME inset as both
        // bounds and as the progress height.
        fun applyInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // 记录初始值
            startImeHeight = endImeHeight
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            // Example: opening from 0 to 800 px leaves startImeHeight 0 and endImeHeight 800; a
            // later dispatch at 800 makes both 800.
            endImeHeight = imeInsets.bottom
            ALog.d(TAG, "onApplyWindowInsets startIMEHeight:${startImeHeight}, finalIMEHeight:$endImeHeight")

            // 不在动画中时，手动模拟一次动画回调
            if (!animating && keyboardShown) {
                // The simulated animation is never played, only handed to the callbacks.
                val duration = 160L
                val animation = WindowInsetsAnimationCompat(
                    WindowInsetsCompat.Type.ime(), null,
                    duration
                )

                val fraction = insets.getInsets(WindowInsetsCompat.Type.ime())
                val imeInsets = Insets.of(
                    Rect(
                        fraction.left,
                        fraction.top,
                        fraction.right, fraction.bottom
                    )
                )
                // Lower and upper bounds are the same, because the simulated change covers no
                // distance.
                val bounds = WindowInsetsAnimationCompat.BoundsCompat(imeInsets, imeInsets)

                // isShow comes from the live check, so it can be false here even though
                // keyboardShown gated entry.
                onPrepare?.invoke(animation)
                onStart?.invoke(isKeyboardShown(), animation, bounds)
                onProgress?.invoke(isKeyboardShown(), fraction.bottom.toFloat(), insets, listOf(animation))
                onEnd?.invoke(isKeyboardShown(), endImeHeight.toFloat(), animation)
            }
            onApplyInsets?.invoke(view, insets)
            // Insets are returned unconsumed, so child views still receive them.
            return insets
        }

        // 注册 WindowInsets 回调
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            applyInsets(v, insets)
        }

        val watcher = SoftKeyboardWatcher.create(
            view.context, object : SoftKeyboardWatcher.SoftKeyboardChangeListener {
                // The flag is set even during a real animation, so that animation's onStart sees
                // the keyboard as shown.
                override fun keyBoardShow(height: Int) {
                    val insets = ViewCompat.getRootWindowInsets(view)
                    val isVisible = isImeVisible(insets)
                    ALog.d(
                        TAG,
                        "keyBoardShow height:$height, isKeyboardShown:$isVisible, ime bottom:${
                            insets?.getInsets(
                                WindowInsetsCompat.Type.ime()
                            )?.bottom
                        }, isAnimating:$animating."
                    )
                    keyboardShown = true

                    // 如果系统正在动画，就跳过这次手动回调
                    if (animating) return

                    // 手动模拟动画过程
                    val animation = WindowInsetsAnimationCompat(
                        WindowInsetsCompat.Type.ime(),
                        null, 160L
                    )
                    val fraction = insets?.getInsets(WindowInsetsCompat.Type.ime())
                    val imeInsets = Insets.of(
                        Rect(
                            fraction?.left ?: 0,
                            fraction?.top ?: 0,
                            fraction?.right ?: 0,
                            fraction?.bottom ?: 0
                        )
                    )
                    val bounds = WindowInsetsAnimationCompat.BoundsCompat(imeInsets, imeInsets)

                    onPrepare?.invoke(animation)
                    onStart?.invoke(true, animation, bounds)
                    // With null root insets onProgress is not called, and onStart gets zero
                    // bounds.
                    insets?.let { onProgress?.invoke(true, it.getInsets(WindowInsetsCompat.Type.ime()).bottom.toFloat(), it, listOf(animation)) }
                    onEnd?.invoke(true, endImeHeight.toFloat(), animation)
                }

                override fun keyBoardHide(height: Int) {
                    val insets = ViewCompat.getRootWindowInsets(view)
                    // 过滤误报
                    val isVisible = isImeVisible(insets)
                    ALog.d(
                        TAG,
                        "keyBoardHide height:$height, isKeyboardShown:$isVisible, ime bottom:${
                            insets?.getInsets(
                                WindowInsetsCompat.Type.ime()
                            )?.bottom
                        }, isAnimating:$animating."
                    )
                    if (isVisible) {
                        // 键盘还在打开 -> 这是一次切换/误报，忽略
                        return
                    }

                    // Cleared even during a real animation, so that animation's onStart reads the
                    // keyboard as hidden.
                    keyboardShown = false

                    // 如果系统正在动画，就跳过这次手动回调
                    if (animating) return

                    val animation = WindowInsetsAnimationCompat(
                        WindowInsetsCompat.Type.ime(),
                        null, 160L
                    )
                    val fraction = insets?.getInsets(WindowInsetsCompat.Type.ime())
                    val imeInsets = Insets.of(
                        Rect(
                            fraction?.left ?: 0,
                            fraction?.top ?: 0,
                            fraction?.right ?: 0,
                            fraction?.bottom ?: 0
                        )
                    )
                    val bounds = WindowInsetsAnimationCompat.BoundsCompat(imeInsets, imeInsets)

                    // Same simulated sequence as on show but with isShow false, followed by
                    // clearing focus and force-hiding.
                    onPrepare?.invoke(animation)
                    onStart?.invoke(false, animation, bounds)
                    insets?.let { onProgress?.invoke(false, it.getInsets(WindowInsetsCompat.Type.ime()).bottom.toFloat(), it, listOf(animation)) }
                    onEnd?.invoke(false, endImeHeight.toFloat(), animation)

                    // 清除焦点并强制隐藏
                    clearFocusAndHide()
                }
            }
        )
        insetsMonitor = watcher

        // Real system animations come through here; the locals below carry state from onPrepare
        // through onEnd.
        view.configureInsetsAnimation {
            // Set in onStart; when true, the onStart, onProgress and onEnd callbacks for this
            // animation are suppressed.
            var needInterceptorAction = false
            var endIMEHeight = 0
            var startIMEHeight = 0
            setOnPrepare {
                animating = true
                ALog.d(TAG, "onPrepare")
                onPrepare?.invoke(it)
            }
            // Snapshots the heights from the latest insets dispatch, so progress interpolates
            // between them.
            setOnStart { animation, bounds ->
                endIMEHeight = endImeHeight
                startIMEHeight = startImeHeight
                val isShow = isKeyboardShown()
                if (!isShow){
                    keyboardShown = false
                }else if(keyboardShown && isKeyboardShown()){
                    keyboardShown = true
                }
                // True only when the live check says shown while keyboardShown is false, for
                // example when the IME appears without showKeyboard or a watcher notice. A live
                // hidden state forces the flag false, so the two then agree.
                needInterceptorAction = keyboardShown != isKeyboardShown()
                ALog.d(TAG, "onStart needInterceptorAction:$needInterceptorAction, isKeyboardShown():${isKeyboardShown()}")
                if (!needInterceptorAction){
                    onStart?.invoke(isKeyboardShown(), animation, bounds)
                }
                bounds
            }

            setOnProgress { insets, runningAnimations ->
                if (!needInterceptorAction){
                    val progress = runningAnimations.getOrNull(0)?.interpolatedFraction ?: 0.0f
                    // Linear interpolation: 0 to 800 at fraction 0.25 gives 200, and 800 to 0 at
                    // 0.5 gives 400. With no running animation the progress is 0, which gives the
                    // start height.
                    val currentIMEHeight = startIMEHeight + (endIMEHeight - startIMEHeight) * progress
                    val fraction = insets.getInsets(WindowInsetsCompat.Type.ime())
                    ALog.d(TAG, "onProgress progress:$progress, currentIMEHeight:$currentIMEHeight, ime bottom:${fraction.bottom}")
                    onProgress?.invoke(isKeyboardShown(), currentIMEHeight, insets, runningAnimations)
                }
                insets
            }

            setOnEnd{ animation ->
                ALog.d(TAG, "onEnd")
                // Once this is cleared, later insets dispatches may simulate callbacks again.
                animating = false
                if (!needInterceptorAction){
                    onEnd?.invoke(isKeyboardShown(), endIMEHeight.toFloat(), animation)
                }
                // Ending hidden always clears focus and force-hides, even when the callbacks were
                // suppressed.
                if (!isKeyboardShown()) {
                    clearFocusAndHide()
                }
            }
        }
    }

    /**
     * Detaches the watcher's layout listener and drops the reference; a second call does nothing.
     */
    fun release() {
        insetsMonitor?.removeLayoutListener()
        insetsMonitor = null
    }
}
