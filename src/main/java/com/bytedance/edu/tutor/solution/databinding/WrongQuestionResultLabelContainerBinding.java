/*
 * Implements ViewBinding around one private View reference; getRoot returns that reference without
 * any lookup or check.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class WrongQuestionResultLabelContainerBinding implements ViewBinding {
    private View rootView;

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
