/*
 * View binding over a FrameLayout root; getRoot returns the public rootView field, which is null
 * unless set.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class PlayerVideoErrorViewLayoutBinding implements ViewBinding {
    public FrameLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
