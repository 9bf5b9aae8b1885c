/*
 * Implements ViewBinding for a layout rooted in a ConstraintLayout; getRoot returns the public
 * rootView field, which callers can assign directly.
 */
package com.bytedance.edu.tutor.login.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FeedbackPhotosItemViewBinding implements ViewBinding {
    public ConstraintLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
