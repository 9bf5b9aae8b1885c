/*
 * Keeps the root view in a private field and returns it unchanged from getRoot, as the ViewBinding
 * interface requires.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class SolutionInputGuideViewBinding implements ViewBinding {
    private View rootView;

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.rootView;
    }
}
