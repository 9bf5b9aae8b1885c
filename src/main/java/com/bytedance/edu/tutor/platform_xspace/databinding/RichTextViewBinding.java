/*
 * Exposes the private rootView field as the binding root through getRoot, with no other members.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class RichTextViewBinding implements ViewBinding {
    private View rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
