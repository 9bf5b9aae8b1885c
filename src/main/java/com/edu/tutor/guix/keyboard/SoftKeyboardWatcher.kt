/*
 * Watches an activity's decor view with a global-layout listener and compares the visible frame
 * height with the last stored height. A large shrink is reported as a keyboard show and a large
 * growth as a hide, each with the pixel difference. The only state kept between layouts is
 * visibleHeight. The listener is registered in the constructor and stays until
 * removeLayoutListener is called. Factory.create sets the callback right after construction.
 */
package com.edu.tutor.guix.keyboard

import android.content.Context
import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.fragment.app.FragmentActivity
import com.SystemApiHooks
import com.bytedance.common.utility.ScreenUtils
import com.edu.tutor.guix.style.ContextUtils
import com.ss.android.agilelogger.ALog

/**
 * 软键盘监听工具代码，监听软键盘的高度变化，同时回调键盘显示隐藏的事件
 */
class SoftKeyboardWatcher constructor(context: Context) {
    /**
     * May stay null; layouts still update visibleHeight without reporting anything.
     */
    var listener: SoftKeyboardChangeListener? = null
    private var visibleHeight = 0

    private var treeObserver : ViewTreeObserver? = null

    private var layoutListener : ViewTreeObserver.OnGlobalLayoutListener? = null

    init {
        // Seeded with the screen height, so the first layout is compared against the full screen
        // and not against 0.
        visibleHeight = ScreenUtils.getScreenHeight(context)
        val activity = ContextUtils.findContextOfType(context, FragmentActivity::class.java)
        // When no FragmentActivity is found in the context chain, the observer is null and no
        // listener is registered.
        treeObserver = activity?.window?.let { SystemApiHooks.getDecorView(it)?.viewTreeObserver }
        layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val startTime = System.currentTimeMillis()
                val rect = Rect()
                activity?.window?.let { SystemApiHooks.getDecorView(it)?.getWindowVisibleDisplayFrame(rect) }
                // 获取当前界面可视部分的高度
                val visibleHeight2 = rect.height()
                // Only reached when the stored height is 0; that first measurement becomes the
                // baseline without an event.
                if (visibleHeight == 0) {
                    visibleHeight = visibleHeight2
                    ALog.i("SoftKeyboardListener0", (System.currentTimeMillis() - startTime).toString())
                    return
                }
                if (visibleHeight == visibleHeight2) {
                    ALog.i("SoftKeyboardListener1", (System.currentTimeMillis() - startTime).toString())
                    return
                }
                // Example: going from 2000 to 1200 shrinks by 800, which is more than 200, so
                // keyBoardShow(800) is called and 1200 becomes the baseline.
                if (visibleHeight - visibleHeight2 > 200) {
                    if (null != listener) {
                        listener!!.keyBoardShow(visibleHeight - visibleHeight2)
                    }
                    visibleHeight = visibleHeight2
                    ALog.i("SoftKeyboardListener2", (System.currentTimeMillis() - startTime).toString())
                    return
                }
                if (visibleHeight2 - visibleHeight > 200) {
                    if (null != listener) {
                        listener!!.keyBoardHide(visibleHeight2 - visibleHeight)
                    }
                    visibleHeight = visibleHeight2
                    ALog.i("SoftKeyboardListener3", (System.currentTimeMillis() - startTime).toString())
                    return
                }
                // Changes of 200 pixels or less only move the baseline and send no callback.
                visibleHeight = visibleHeight2
                ALog.i("SoftKeyboardListener4", (System.currentTimeMillis() - startTime).toString())
            }

        }
        treeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * Each guard skips removal when nothing was registered. Any exception thrown during removal is
     * swallowed.
     */
    fun removeLayoutListener() {
        try {
            if(null == this.layoutListener){
                return
            }
            if(null == treeObserver){
                return
            }
            treeObserver?.let {
                // Removing a listener from a ViewTreeObserver that is no longer alive throws, so
                // removal is skipped in that case.
                if(!it.isAlive){
                    return
                }
                it.removeOnGlobalLayoutListener(layoutListener)
            }
        } catch (e: Throwable) {

        }
    }

    interface SoftKeyboardChangeListener {
        fun keyBoardShow(height: Int)
        fun keyBoardHide(height: Int)
    }



    companion object Factory {
        fun create(
            context: Context,
            onSoftKeyBoardChangeListener: SoftKeyboardChangeListener
        ): SoftKeyboardWatcher {
            val watcher = SoftKeyboardWatcher(context)
            watcher.listener = onSoftKeyBoardChangeListener
            return watcher
        }
    }
}
