/*
 * Extends FixScrollJumpViewPager so errors from its parent methods do not escape. An
 * IllegalArgumentException from touch interception or touch handling is printed and the event is
 * reported as not handled. An IllegalStateException from setCurrentItemSafely is dropped without
 * output.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview;

import android.view.MotionEvent;

import com.bytedance.frameworks.apm.trace.MethodCollector;

public class CatchExceptionViewPager extends FixScrollJumpViewPager {
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        MethodCollector.i(40446);
        try {
            // MethodCollector.o is called on both the normal and the caught path, so each i call
            // is matched.
            boolean onInterceptTouchEvent = super.onInterceptTouchEvent(event);
            MethodCollector.o(40446);
            return onInterceptTouchEvent;
        } catch (IllegalArgumentException exception) {
            exception.printStackTrace();
            MethodCollector.o(40446);
            // Returning false means this view neither intercepts nor consumes the event.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        MethodCollector.i(40557);
        try {
            boolean onTouchEvent = super.onTouchEvent(motionEvent);
            MethodCollector.o(40557);
            return onTouchEvent;
        } catch (IllegalArgumentException exception) {
            exception.printStackTrace();
            MethodCollector.o(40557);
            return false;
        }
    }

    @Override
    void setCurrentItemSafely(int index) {
        MethodCollector.i(40657);
        try {
            super.setCurrentItemSafely(index);
        } catch (IllegalStateException e) {
        }
        MethodCollector.o(40657);
    }
}
