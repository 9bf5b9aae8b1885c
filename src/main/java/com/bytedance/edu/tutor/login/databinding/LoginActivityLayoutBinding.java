/*
 * Implements ViewBinding for a layout rooted in a FrameLayout; getRoot returns the public rootView
 * field, which callers can assign.
 */
package com.bytedance.edu.tutor.login.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class LoginActivityLayoutBinding implements ViewBinding {
    public FrameLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
