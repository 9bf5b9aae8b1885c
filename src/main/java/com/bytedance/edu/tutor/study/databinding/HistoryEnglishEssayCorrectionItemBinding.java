/*
 * Exposes a ShapeConstraintLayout root through ViewBinding; getRoot returns the public, non-final
 * field as it stands, null included.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.edu.venus.ShapeConstraintLayout;

public final class HistoryEnglishEssayCorrectionItemBinding implements ViewBinding {
    public ShapeConstraintLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
