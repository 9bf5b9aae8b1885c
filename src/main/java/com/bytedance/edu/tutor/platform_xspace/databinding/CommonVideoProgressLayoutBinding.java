/*
 * Exposes a FrameLayout through the view binding interface; getRoot reads the public rootView
 * field, which defaults to null.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class CommonVideoProgressLayoutBinding implements ViewBinding {
    public FrameLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
