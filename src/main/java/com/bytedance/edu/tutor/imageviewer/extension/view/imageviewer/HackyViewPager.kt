/*
 * Extends ViewPager so that exceptions from touch interception or drawing in the base class do not
 * reach the caller.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.imageviewer

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import com.bytedance.edu.tutor.log.Logger2
import com.ss.android.agilelogger.ALog

class HackyViewPager(
    context: Context, attrs: AttributeSet?
) : ViewPager(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        try {
            return super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            return false
        }
    }

    override fun draw(c: Canvas) {
        try {
            Logger2.info("HackyViewPager", "before draw.")
            super.draw(c)
        } catch (e: Exception) {
            ALog.e("HackyViewPager", e)
        }
    }
}
