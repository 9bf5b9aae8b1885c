/*
 * Exposes a ConstraintLayout through ViewBinding's getRoot, which returns the public mutable
 * rootView field, or null if it was never assigned.
 */
package com.bytedance.edu.tutor.creation.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class CreationFeedItemBinding implements ViewBinding {
    public ConstraintLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
