/*
 * Exposes a RelativeLayout root through view binding; getRoot returns the public rootView field,
 * which starts null.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class PermissionPopViewLayoutBinding implements ViewBinding {
    public RelativeLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
