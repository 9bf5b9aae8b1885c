/*
 * View binding with a LinearLayout root; getRoot returns the public rootView field, null until
 * something sets it.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class PlayerLayoutVideoLoadingBinding implements ViewBinding {
    public LinearLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
