/*
 * Wraps a ConstraintLayout as a view binding; getRoot returns the public rootLayout field, which
 * is null until assigned.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class UpdateDialogBinding implements ViewBinding {
    public ConstraintLayout rootLayout;

    @Override
    public View getRoot() {
        return this.rootLayout;
    }
}
