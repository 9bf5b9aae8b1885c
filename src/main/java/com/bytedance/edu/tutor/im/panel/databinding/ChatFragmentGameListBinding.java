/*
 * Exposes the public rootLayout constraint layout as this view binding's root; getRoot returns
 * whatever that field currently holds.
 */
package com.bytedance.edu.tutor.im.panel.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ChatFragmentGameListBinding implements ViewBinding {
    public ConstraintLayout rootLayout;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootLayout;
    }
}
