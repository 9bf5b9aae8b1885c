/*
 * Exposes a FrameLayout through ViewBinding's getRoot, returning the public non-final rootView
 * field, which is null unless set.
 */
package com.bytedance.edu.tutor.creation.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class CreationFragmentFeedListBinding implements ViewBinding {
    public FrameLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
