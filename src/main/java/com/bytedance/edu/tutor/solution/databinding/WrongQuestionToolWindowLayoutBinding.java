package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.edu.venus.ShapeConstraintLayout;

public final class WrongQuestionToolWindowLayoutBinding implements ViewBinding {
    /**
     * Public and non-final, so getRoot reflects the last assignment.
     */
    public ShapeConstraintLayout rootView;

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
