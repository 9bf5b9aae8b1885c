/*
 * getRoot returns the public ConstraintLayout field rootLayout as the binding's root view, or null
 * until a caller assigns it.
 */
package com.bytedance.edu.tutor.business.hybrid.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class HybridActivityLayoutBinding implements ViewBinding {
    public ConstraintLayout rootLayout;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootLayout;
    }
}
