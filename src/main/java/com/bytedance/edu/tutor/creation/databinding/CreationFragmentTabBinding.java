/*
 * Hands out a LinearLayout as the ViewBinding root; getRoot reads the public rootView field
 * directly and yields null before any assignment.
 */
package com.bytedance.edu.tutor.creation.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class CreationFragmentTabBinding implements ViewBinding {
    public LinearLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
