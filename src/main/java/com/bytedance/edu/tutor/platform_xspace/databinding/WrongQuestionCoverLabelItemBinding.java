/*
 * Wraps a LinearLayout as a view binding whose root is whatever public rootLayout holds, null
 * until assigned.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class WrongQuestionCoverLabelItemBinding implements ViewBinding {
    public LinearLayout rootLayout;

    @Override
    public View getRoot() {
        return this.rootLayout;
    }
}
