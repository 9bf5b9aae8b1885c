/*
 * Exposes a RelativeLayout root as a view binding; getRoot returns the public rootView field, null
 * until assigned.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class PlayerLayoutVideoToastBinding implements ViewBinding {
    public RelativeLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
