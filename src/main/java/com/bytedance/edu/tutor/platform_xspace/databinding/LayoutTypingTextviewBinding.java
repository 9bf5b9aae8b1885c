package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Exposes only the root view, held in a private field.
 */
public final class LayoutTypingTextviewBinding implements ViewBinding {
    private View rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
