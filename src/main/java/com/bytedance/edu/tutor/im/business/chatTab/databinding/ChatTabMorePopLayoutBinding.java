/*
 * Exposes a ShapeRelativeLayout root through getRoot; the public field is mutable and reads null
 * until a view is assigned.
 */
package com.bytedance.edu.tutor.im.business.chatTab.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.edu.venus.ShapeRelativeLayout;

public final class ChatTabMorePopLayoutBinding implements ViewBinding {
    public ShapeRelativeLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
