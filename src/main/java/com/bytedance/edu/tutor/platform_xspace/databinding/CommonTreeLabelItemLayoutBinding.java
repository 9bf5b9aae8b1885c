/*
 * Wraps a LinearLayout as a view binding; getRoot hands back the public rootView field, which
 * starts out null.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class CommonTreeLabelItemLayoutBinding implements ViewBinding {
    public LinearLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
