/*
 * Exposes a public FrameLayout root, which getRoot returns as the binding's only view.
 */
package com.bytedance.edu.tutor.im.common.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ImCardMountWidgetLayoutBinding implements ViewBinding {
    public FrameLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
