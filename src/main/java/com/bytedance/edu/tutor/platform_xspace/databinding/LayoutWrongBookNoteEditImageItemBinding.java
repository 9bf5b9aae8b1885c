/*
 * Exposes a RelativeLayout root through the ViewBinding getRoot contract, returning the stored
 * rootView field as it stands.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutWrongBookNoteEditImageItemBinding implements ViewBinding {
    @NonNull
    private RelativeLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
