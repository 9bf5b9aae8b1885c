/*
 * View binding with a ConstraintLayout root; getRoot returns the public rootView field, which
 * stays null until some caller sets it.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class CommonViewPopupHybridSkeletonBinding implements ViewBinding {
    public ConstraintLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
