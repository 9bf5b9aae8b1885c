/*
 * Exposes a TutorShapeLinearLayout held in the public rootView field as the binding root, which
 * getRoot returns unchanged.
 */
package com.bytedance.edu.tutor.platform_photo_search.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.edu.tutor.guix.layout.TutorShapeLinearLayout;

public final class PhotoTransParagraphReadActionPopBinding implements ViewBinding {
    public TutorShapeLinearLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
