/*
 * Keeps the binding's root LinearLayout in a public field and returns it unchanged from getRoot
 * for ViewBinding callers.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class StudyFunctionCardRowBinaryBinding implements ViewBinding {
    public LinearLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.rootView;
    }
}
