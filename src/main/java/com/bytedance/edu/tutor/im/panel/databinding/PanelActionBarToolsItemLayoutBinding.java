/*
 * View binding whose root is the public rootLayout linear layout; getRoot returns whatever that
 * field currently holds.
 */
package com.bytedance.edu.tutor.im.panel.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class PanelActionBarToolsItemLayoutBinding implements ViewBinding {
    public LinearLayout rootLayout;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootLayout;
    }
}
