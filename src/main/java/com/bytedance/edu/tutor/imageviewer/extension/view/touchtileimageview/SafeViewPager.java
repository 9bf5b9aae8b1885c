/*
 * ViewPager whose two touch entry points swallow IllegalArgumentException from the base class.
 * When that exception is thrown, the stack trace is printed and the event is reported as not
 * handled (false). Otherwise the base result is returned unchanged.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview;

import android.content.Context;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.bytedance.frameworks.apm.trace.MethodCollector;

public class SafeViewPager extends ViewPager {
    /*
     * 忽略触摸事件处理中抛出的 IllegalArgumentException
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        MethodCollector.i(1536);
        boolean result = false;
        // Only IllegalArgumentException is caught; any other exception from the base ViewPager
        // still propagates to the caller.
        try {
            if (super.onInterceptTouchEvent(ev)) {
                result = true;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        MethodCollector.o(1536);
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        MethodCollector.i(1538);
        boolean result = false;
        // Same handling as interception: a caught exception turns the result into false, so the
        // touch is treated as unconsumed.
        try {
            if (super.onTouchEvent(ev)) {
                result = true;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        MethodCollector.o(1538);
        return result;
    }

    /**
     * Reachable only from subclasses or this package.
     */
    protected SafeViewPager(Context context) {
        super(context);
    }
}
