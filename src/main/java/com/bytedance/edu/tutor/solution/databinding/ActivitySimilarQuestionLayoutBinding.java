/*
 * Holds the root CoordinatorLayout in a public field and returns it from getRoot, so callers of
 * the ViewBinding interface get it typed as View.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivitySimilarQuestionLayoutBinding implements ViewBinding {
    public CoordinatorLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.rootView;
    }
}
