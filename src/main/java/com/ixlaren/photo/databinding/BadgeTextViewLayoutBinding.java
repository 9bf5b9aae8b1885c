/*
 * ViewBinding over a FrameLayout whose getRoot returns the public rootView field; no child views
 * are looked up or bound.
 */
package com.ixlaren.photo.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class BadgeTextViewLayoutBinding implements ViewBinding {
    public FrameLayout rootView;

    @Override
    public View getRoot() {
        return rootView;
    }

}
