/*
 * Exposes an AvatarWidget through ViewBinding's getRoot, which returns the public mutable rootView
 * field as it stands, or null if it was never assigned.
 */
package com.bytedance.edu.tutor.creation.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.edu.tutor.guix.avatar.AvatarWidget;

public final class CreationAvatarItemBinding implements ViewBinding {
    public AvatarWidget rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
