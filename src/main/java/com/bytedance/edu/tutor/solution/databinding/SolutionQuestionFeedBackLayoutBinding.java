/*
 * View binding whose only member is a public LinearLayout root, which getRoot returns as stored,
 * null until assigned.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class SolutionQuestionFeedBackLayoutBinding implements ViewBinding {
    public LinearLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
