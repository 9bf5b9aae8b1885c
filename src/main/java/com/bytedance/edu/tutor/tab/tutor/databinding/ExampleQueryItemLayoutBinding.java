/*
 * Exposes a FrameLayout root held in a public, non-final field, returned unchanged by getRoot; no
 * children are bound.
 */
package com.bytedance.edu.tutor.tab.tutor.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ExampleQueryItemLayoutBinding implements ViewBinding {
    public FrameLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
