/*
 * Exposes one ConstraintLayout as the binding root. rootLayout is a plain mutable field, so
 * getRoot returns null until something assigns it.
 */
package com.bytedance.edu.tutor.login.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class MyTabFragmentViewBinding implements ViewBinding {
    public ConstraintLayout rootLayout;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootLayout;
    }
}
