/*
 * View binding whose root is a LinearLayout held in a public field; getRoot returns that field,
 * which may be null.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class CorrectDotLoadingViewBinding implements ViewBinding {
    public LinearLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
