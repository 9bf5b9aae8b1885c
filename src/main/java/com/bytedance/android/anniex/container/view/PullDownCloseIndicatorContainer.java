/*
 * Frame layout that makes a ForceInterceptConstraintLayout parent force-intercept touch events
 * while a finger is down on this view, and turns that off when the gesture ends.
 */
package com.bytedance.android.anniex.container.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class PullDownCloseIndicatorContainer extends FrameLayout {
    private ForceInterceptConstraintLayout interceptLayout;

    public PullDownCloseIndicatorContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // The parent is looked up on the first touch and cached; if it is some other type the
        // field stays null and the flag calls are skipped.
        if (interceptLayout == null && getParent() instanceof ForceInterceptConstraintLayout) {
            this.interceptLayout = (ForceInterceptConstraintLayout) getParent();
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (interceptLayout != null) {
                    interceptLayout.setForceInterceptTouchEvent(true);
                }
                // Down and move are consumed even with no such parent, so this view keeps
                // receiving the rest of the gesture.
                return true;
            case MotionEvent.ACTION_UP:
            // Cancel is handled like up so an interrupted gesture does not leave forced
            // interception on.
            case MotionEvent.ACTION_CANCEL:
                if (interceptLayout != null) {
                    interceptLayout.setForceInterceptTouchEvent(false);
                }
                return true;
        }
        // Any other action is passed on to FrameLayout.
        return super.onTouchEvent(event);
    }
}
