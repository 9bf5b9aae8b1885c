/*
 * ViewBinding whose getRoot returns the private rootView field, typed as a plain View, with no
 * child views bound.
 */
package com.ixlaren.photo.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class CropCropperImageViewBinding implements ViewBinding {
    private View rootView;

    @Override
    public View getRoot() {
        return rootView;
    }

}
