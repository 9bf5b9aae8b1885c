/*
 * Exposes one constraint-layout root view through the ViewBinding interface.
 */
package com.ixlaren.photo.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * PhotoFragmentWrongQuestionPick 错题本选题界面 ViewBinding
 */
public final class PhotoFragmentWrongQuestionPickBinding implements ViewBinding {
    /**
     * Never assigned in this class, so getRoot returns null until a caller sets it.
     */
    public ConstraintLayout rootLayout;

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
