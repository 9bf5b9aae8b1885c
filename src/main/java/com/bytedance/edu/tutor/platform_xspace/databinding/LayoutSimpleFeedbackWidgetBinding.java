package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * Root-only binding with no factory methods; getRoot returns the private rootView.
 */
public final class LayoutSimpleFeedbackWidgetBinding implements ViewBinding {
    private View rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
