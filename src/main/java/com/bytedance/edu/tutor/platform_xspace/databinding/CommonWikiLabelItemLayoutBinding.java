/*
 * Wraps a LinearLayout root for view binding; getRoot returns the public rootView field, which is
 * null unless assigned.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class CommonWikiLabelItemLayoutBinding implements ViewBinding {
    public LinearLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
