// Stand-in for the video view toolkit (com.ss.android.videoshop.widget.compat): the callback a layout hands each window focus change to.
package com.ss.android.videoshop.widget.compat;

public interface WindowFocusListener {
    void onWindowFocusChanged(boolean hasFocus);
}
