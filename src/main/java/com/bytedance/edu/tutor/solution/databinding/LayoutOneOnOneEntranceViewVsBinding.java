/*
 * Exposes a public OneOnOneEntranceView field as the binding root, so getRoot returns that custom
 * view itself, or null until a caller assigns it.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.bytedance.edu.tutor.solution.v3.questionResult.OneOnOneEntranceView;

public final class LayoutOneOnOneEntranceViewVsBinding implements ViewBinding {
    public OneOnOneEntranceView rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
