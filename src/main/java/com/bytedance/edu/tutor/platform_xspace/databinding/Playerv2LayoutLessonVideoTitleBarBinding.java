/*
 * Wraps a FrameLayout as a view binding; getRoot returns the public rootLayout field, which is
 * null until assigned.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class Playerv2LayoutLessonVideoTitleBarBinding implements ViewBinding {
    public FrameLayout rootLayout;

    @Override
    public View getRoot() {
        return this.rootLayout;
    }
}
