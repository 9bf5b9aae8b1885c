/*
 * Exposes a LinearLayout through ViewBinding's getRoot, which returns the public, non-final
 * rootView field and gives null until some code assigns it.
 */
package com.bytedance.edu.tutor.creation.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class CreationActivityDetailLoadingBinding implements ViewBinding {
    public LinearLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
