/*
 * Satisfies ViewBinding with one private View field, which getRoot returns as the layout root.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class SolutionCropCropperImageViewBinding implements ViewBinding {
    private View rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
