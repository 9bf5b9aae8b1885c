/*
 * Stores a ShapeConstraintLayout as the root in a public field, returned by getRoot as a View,
 * null before assignment.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.edu.venus.ShapeConstraintLayout;

public final class SolutionOneVOneCombineWidgetBinding implements ViewBinding {
    public ShapeConstraintLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
