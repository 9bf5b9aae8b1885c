/*
 * Holds a public LinearLayout root and returns it unchanged from the ViewBinding getRoot method.
 */
package com.bytedance.edu.tutor.im.common.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ImCardMountHorizontalOptionItemLayoutBinding implements ViewBinding {
    public LinearLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
