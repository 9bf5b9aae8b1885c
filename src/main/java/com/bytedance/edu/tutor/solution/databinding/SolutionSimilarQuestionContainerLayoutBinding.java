/*
 * Keeps the root ConstraintLayout in a public field and returns it unchanged from getRoot, so
 * ViewBinding callers receive it typed only as View.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class SolutionSimilarQuestionContainerLayoutBinding implements ViewBinding {
    public ConstraintLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.rootView;
    }
}
