/*
 * Exposes a FrameLayout root through a public settable field, which getRoot returns, null before
 * any assignment.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class SolutionQuestionCardFaqItemBinding implements ViewBinding {
    public FrameLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
