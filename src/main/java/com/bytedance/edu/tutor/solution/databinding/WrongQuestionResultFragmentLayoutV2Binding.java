/*
 * Provides a ViewBinding over a RelativeLayout; getRoot returns the view stored in the assignable
 * public rootView field.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class WrongQuestionResultFragmentLayoutV2Binding implements ViewBinding {
    public RelativeLayout rootView;

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
