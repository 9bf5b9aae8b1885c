/*
 * Holds one private View and satisfies ViewBinding by returning it from getRoot, with no inflate
 * or bind helpers.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class WrongQuestionResultStemLayoutBinding implements ViewBinding {
    private View rootView;

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
