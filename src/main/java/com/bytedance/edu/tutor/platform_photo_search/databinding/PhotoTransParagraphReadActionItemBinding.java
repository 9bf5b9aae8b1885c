/*
 * Exposes a ConstraintLayout held in the public rootView field as the binding root, which getRoot
 * returns unchanged.
 */
package com.bytedance.edu.tutor.platform_photo_search.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class PhotoTransParagraphReadActionItemBinding implements ViewBinding {
    public ConstraintLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
