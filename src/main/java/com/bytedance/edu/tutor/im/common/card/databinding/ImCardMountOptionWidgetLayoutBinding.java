/*
 * Holds the binding's root FrameLayout in a public field and hands it back from getRoot, the
 * single method ViewBinding declares.
 */
package com.bytedance.edu.tutor.im.common.card.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ImCardMountOptionWidgetLayoutBinding implements ViewBinding {
    public FrameLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.rootView;
    }
}
