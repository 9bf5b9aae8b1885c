/*
 * Exposes a NestedScrollView as the ViewBinding root; getRoot simply returns the view held in the
 * public, non-final rootView field.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

public final class WrongQuestionMentalFragmentLayoutBinding implements ViewBinding {
    public NestedScrollView rootView;

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
