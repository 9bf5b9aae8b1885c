/*
 * Stores the root FrameLayout for this binding and returns it unchanged from getRoot, the only
 * member ViewBinding asks implementers for.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ChatItemAiAvatarTextLayoutBinding implements ViewBinding {
    public FrameLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.rootView;
    }
}
