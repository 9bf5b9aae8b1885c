/*
 * Holds the root LinearLayout of this binding in a public field and returns it from getRoot as a
 * plain View.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class SolutionSimilarQuestionBinding implements ViewBinding {
    public LinearLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.rootView;
    }
}
