/*
 * getRoot returns the public RelativeLayout field rootLayout as the root view, or null while it is
 * unassigned.
 */
package com.bytedance.edu.tutor.business.hybrid.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class HybridHalfScreenBinding implements ViewBinding {
    public RelativeLayout rootLayout;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootLayout;
    }
}
