/*
 * Binding with a ConstraintLayout root; getRoot returns the public mutable rootView field as it
 * is, and it stays null until something assigns it.
 */
package com.bytedance.edu.tutor.login.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class MineEditInformationActivityViewBinding implements ViewBinding {
    public ConstraintLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
