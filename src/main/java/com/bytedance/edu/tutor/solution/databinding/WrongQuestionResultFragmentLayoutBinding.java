/*
 * Wraps a RelativeLayout as a ViewBinding whose getRoot hands back the view currently held in the
 * public rootView field.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class WrongQuestionResultFragmentLayoutBinding implements ViewBinding {
    public RelativeLayout rootView;

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
