/*
 * getRoot exposes the public FrameLayout field popLayout as the root view, and returns null until
 * popLayout is assigned.
 */
package com.bytedance.edu.tutor.business.hybrid.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class HybridActivityPopLayoutBinding implements ViewBinding {
    public FrameLayout popLayout;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.popLayout;
    }
}
