/*
 * View binding whose only member is a public ShapeLinearLayout root, which getRoot returns as
 * stored, null until assigned.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.edu.venus.ShapeLinearLayout;

public final class SolutionPopEntranceBinding implements ViewBinding {
    public ShapeLinearLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
