/*
 * Keeps a LinearLayout root in a public field and returns it from getRoot, null until a caller
 * assigns it.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class SolutionFeedbackLabelViewLayoutBinding implements ViewBinding {
    public LinearLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
