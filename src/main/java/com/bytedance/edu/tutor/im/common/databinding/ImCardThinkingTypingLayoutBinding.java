/*
 * Stores the root as a public TypingLayout, so callers can use its own type directly or get it as
 * a View from getRoot.
 */
package com.bytedance.edu.tutor.im.common.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.bytedance.edu.tutor.stream.TypingLayout;

public final class ImCardThinkingTypingLayoutBinding implements ViewBinding {
    public TypingLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
