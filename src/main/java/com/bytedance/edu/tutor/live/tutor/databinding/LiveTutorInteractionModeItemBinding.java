/*
 * Wraps the root ConstraintLayout of an interaction mode item; nothing here assigns root, so
 * getRoot returns whatever a caller stored in the public field.
 */
package com.bytedance.edu.tutor.live.tutor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LiveTutorInteractionModeItemBinding implements ViewBinding {

    @NonNull
    public ConstraintLayout root;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.root;
    }
}
