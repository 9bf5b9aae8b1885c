/*
 * Exposes a RelativeLayout root through the ViewBinding contract; getRoot returns the public,
 * non-final field as it stands, null included.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class EngEssayListTitleBarLayoutBinding implements ViewBinding {
    public RelativeLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
