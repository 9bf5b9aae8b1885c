/*
 * A RelativeLayout that, after the framework's normal window-focus dispatch, passes the new focus
 * state to every WindowFocusListener in its list, with MethodCollector.i/o calls bracketing each
 * method body.
 */
package com.ss.android.videoshop.widget.compat;

import android.widget.RelativeLayout;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.util.concurrent.CopyOnWriteArrayList;

public class RelativeLayoutCompat extends RelativeLayout {

    private CopyOnWriteArrayList<WindowFocusListener> listeners;

    protected RelativeLayoutCompat() {
        super(null);
    }

    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        MethodCollector.i(4089);
        super.dispatchWindowFocusChanged(hasFocus);
        notifyWindowFocusChanged(hasFocus);
        MethodCollector.o(4089);
    }

    /**
     * The field is read once into a local so one list is iterated throughout; a null or empty list
     * notifies no one, and CopyOnWriteArrayList iteration tolerates listeners being added or
     * removed during callbacks.
     */
    final void notifyWindowFocusChanged(boolean windowFocus) {
        MethodCollector.i(4090);
        CopyOnWriteArrayList<WindowFocusListener> listeners = this.listeners;
        if (listeners != null && listeners.size() > 0) {
            for (WindowFocusListener windowFocusListener : listeners) {
                windowFocusListener.onWindowFocusChanged(windowFocus);
            }
        }
        MethodCollector.o(4090);
    }
}
