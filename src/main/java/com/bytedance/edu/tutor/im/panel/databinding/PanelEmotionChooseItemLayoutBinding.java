/*
 * View binding whose root is the public rootLayout shaped relative layout; getRoot returns
 * whatever that field currently holds.
 */
package com.bytedance.edu.tutor.im.panel.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.edu.venus.ShapeRelativeLayout;

public final class PanelEmotionChooseItemLayoutBinding implements ViewBinding {
    public ShapeRelativeLayout rootLayout;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootLayout;
    }
}
