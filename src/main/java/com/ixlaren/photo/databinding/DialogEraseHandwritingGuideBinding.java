/*
 * ViewBinding over a ShapeConstraintLayout whose getRoot returns the public rootView field; it
 * inflates nothing and binds no child views.
 */
package com.ixlaren.photo.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.edu.venus.ShapeConstraintLayout;

public final class DialogEraseHandwritingGuideBinding implements ViewBinding {
    public ShapeConstraintLayout rootView;

    @Override
    public View getRoot() {
        return rootView;
    }

}
