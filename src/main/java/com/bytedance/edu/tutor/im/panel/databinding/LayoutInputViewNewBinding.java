/*
 * Holds a ConstraintLayout root in a public field that callers assign directly. getRoot returns
 * that field, so it yields null until it is set.
 */
package com.bytedance.edu.tutor.im.panel.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutInputViewNewBinding implements ViewBinding {
    public ConstraintLayout rootLayout;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootLayout;
    }
}
