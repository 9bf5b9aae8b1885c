/*
 * Exposes a ShapeLinearLayout as the binding root; the field is public and non-final, and getRoot
 * returns whatever it currently holds.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.edu.venus.ShapeLinearLayout;

public final class WrongQuestionCoverMenuLayoutBinding implements ViewBinding {
    public ShapeLinearLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
