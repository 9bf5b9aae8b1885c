/*
 * Keeps the root ConstraintLayout in a public field and returns it from getRoot, which is all the
 * ViewBinding contract requires of it.
 */
package com.bytedance.edu.tutor.login.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class EditGenderViewBinding implements ViewBinding {
    public ConstraintLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.rootView;
    }
}
