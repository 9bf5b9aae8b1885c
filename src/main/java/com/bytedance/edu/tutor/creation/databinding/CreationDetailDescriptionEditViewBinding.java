/*
 * Provides a RelativeLayout as the ViewBinding root; getRoot returns the public non-final rootView
 * field, so it yields null before any assignment.
 */
package com.bytedance.edu.tutor.creation.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class CreationDetailDescriptionEditViewBinding implements ViewBinding {
    public RelativeLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
