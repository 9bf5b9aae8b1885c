/*
 * Supplies a root view to ViewBinding callers by returning its single private rootView field from
 * getRoot.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class WrongQuestionTitleViewLayoutBinding implements ViewBinding {
    private View rootView;

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
