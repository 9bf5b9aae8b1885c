/*
 * Holds the root RelativeLayout of this binding in a public field and returns it from getRoot as
 * ViewBinding requires.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class CorrectErrorAnalysisViewBinding implements ViewBinding {
    public RelativeLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.rootView;
    }
}
