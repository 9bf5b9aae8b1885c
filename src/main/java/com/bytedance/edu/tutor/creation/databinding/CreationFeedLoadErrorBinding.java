/*
 * Wraps a LinearLayout root for ViewBinding; getRoot returns the public rootView field, which
 * stays null until some code assigns it.
 */
package com.bytedance.edu.tutor.creation.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class CreationFeedLoadErrorBinding implements ViewBinding {
    public LinearLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
