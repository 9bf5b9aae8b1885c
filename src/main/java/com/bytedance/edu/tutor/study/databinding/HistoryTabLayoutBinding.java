/*
 * Exposes a ConstraintLayout root via ViewBinding; getRoot returns the public, non-final field as
 * it stands, null included.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class HistoryTabLayoutBinding implements ViewBinding {
    public ConstraintLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
