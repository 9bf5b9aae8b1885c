/*
 * Wraps a SimpleDrawViewWrapper root for ViewBinding; rootView is public and writable, and getRoot
 * returns whatever it currently holds.
 */
package com.bytedance.edu.tutor.creation.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper;

public final class MainItemSimpleBannerBinding implements ViewBinding {
    public SimpleDrawViewWrapper rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
