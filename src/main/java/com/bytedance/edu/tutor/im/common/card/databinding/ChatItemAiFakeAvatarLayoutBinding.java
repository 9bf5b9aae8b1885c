/*
 * Holds the FrameLayout at the root of a view binding and returns it from getRoot, as the
 * ViewBinding interface requires; no other views are kept.
 */
package com.bytedance.edu.tutor.im.common.card.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ChatItemAiFakeAvatarLayoutBinding implements ViewBinding {
    public FrameLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.rootView;
    }
}
