/*
 * Exposes a FrameLayout held in the public rootView field as the binding root, which getRoot
 * returns unchanged.
 */
package com.bytedance.edu.tutor.platform_photo_search.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class PhotoTransRtcResultViewBinding implements ViewBinding {
    public FrameLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
