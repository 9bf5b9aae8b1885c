/*
 * Exposes a LinearLayout through ViewBinding's getRoot, returning the public mutable rootView
 * field, which is null until it is assigned.
 */
package com.bytedance.edu.tutor.creation.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class CreationDetailDialogDelBinding implements ViewBinding {
    public LinearLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
