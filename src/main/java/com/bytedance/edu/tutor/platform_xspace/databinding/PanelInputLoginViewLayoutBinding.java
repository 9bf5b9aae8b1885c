package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Root-only binding; the public RelativeLayout rootView is null until assigned.
 */
public final class PanelInputLoginViewLayoutBinding implements ViewBinding {
    public RelativeLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
