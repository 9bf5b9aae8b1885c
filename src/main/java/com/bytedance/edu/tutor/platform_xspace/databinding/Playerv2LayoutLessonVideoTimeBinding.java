/*
 * Wraps a FrameLayout as a view binding whose root is whatever public rootLayout holds, null until
 * assigned.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class Playerv2LayoutLessonVideoTimeBinding implements ViewBinding {
    public FrameLayout rootLayout;

    @Override
    public View getRoot() {
        return this.rootLayout;
    }
}
