package com.bytedance.edu.tutor.ext

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.bytedance.edu.tutor.tools.ScreenUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** The view dims to half while a finger is down on it; its clicks go on as before. */
@SuppressLint("ClickableViewAccessibility")
fun View.applyPressAlpha() {
    setOnTouchListener { view, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> view.alpha = 0.5f
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.alpha = 1f
        }
        false
    }
}

/** Moves the view's content below the status bar by adding its height to the top padding. */
fun View.fitStatusBar() {
    setPadding(paddingLeft, paddingTop + ScreenUtils.getStatusBarHeight(context), paddingRight, paddingBottom)
}

/** Runs the block off the main thread. */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
fun runInBackground(block: () -> Unit) {
    GlobalScope.launch(Dispatchers.IO) { block() }
}
