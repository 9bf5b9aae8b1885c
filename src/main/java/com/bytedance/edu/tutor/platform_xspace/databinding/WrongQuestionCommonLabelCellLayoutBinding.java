/*
 * Wraps a FrameLayout as a view binding; getRoot returns the public rootLayout field, which is
 * null until a caller assigns it.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class WrongQuestionCommonLabelCellLayoutBinding implements ViewBinding {
    public FrameLayout rootLayout;

    @Override
    public View getRoot() {
        return this.rootLayout;
    }
}
