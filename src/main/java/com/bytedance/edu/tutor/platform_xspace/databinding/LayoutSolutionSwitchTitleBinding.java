package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Root-only binding; getRoot returns the private rootView field unchanged.
 */
public final class LayoutSolutionSwitchTitleBinding implements ViewBinding {
    private View rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
