// Stand-in for the gesture compat library (com.ss.android.ugc.aweme.compat): a SimpleOnGestureListener whose callbacks take events that may be null.
package com.ss.android.ugc.aweme.compat;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SimpleOnGestureListenerCompat extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }
}
