/*
 * View binding holding an untyped root in a private field, which getRoot returns as is.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class PlayerLayoutVideoSpeedSelectBinding implements ViewBinding {
    private View rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
