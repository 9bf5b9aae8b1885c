/*
 * ViewBinding over a ConstraintLayout whose getRoot just returns the public rootView field; it
 * inflates nothing and binds no child views.
 */
package com.ixlaren.photo.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityPhotoSendMiddleBinding implements ViewBinding {
    public ConstraintLayout rootView;

    @Override
    public View getRoot() {
        return rootView;
    }

}
