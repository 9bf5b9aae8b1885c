/*
 * Lets an outside observer see touch events: every intercept check and touch event is first passed
 * to an optional interceptor and then handled by the default FrameLayout logic. The interceptor
 * returns nothing, so it cannot change whether events are intercepted or consumed.
 */
package com.bytedance.edu.tutor.image.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SwitchModeFrameLayout extends FrameLayout {
    private TouchInterceptor interceptor;

    public interface TouchInterceptor {
        void onIntercept(MotionEvent motionEvent);

        void onTouch(MotionEvent motionEvent);
    }

    public SwitchModeFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Null stops forwarding; the last interceptor set replaces any earlier one.
     */
    public void setIntercepter(TouchInterceptor touchInterceptor) {
        this.interceptor = touchInterceptor;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        TouchInterceptor touchInterceptor = this.interceptor;
        if (touchInterceptor != null) {
            touchInterceptor.onTouch(motionEvent);
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        TouchInterceptor touchInterceptor = this.interceptor;
        if (touchInterceptor != null) {
            touchInterceptor.onIntercept(motionEvent);
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    /**
     * Ignores both callbacks, so setting it behaves like setting no interceptor.
     */
    public static class NoOpTouchInterceptor implements TouchInterceptor {
        @Override // com.bytedance.edu.tutor.image.crop.SwitchModeFrameLayout.TouchInterceptor
        public void onIntercept(MotionEvent motionEvent) {
        }

        @Override // com.bytedance.edu.tutor.image.crop.SwitchModeFrameLayout.TouchInterceptor
        public void onTouch(MotionEvent motionEvent) {
        }
    }
}
