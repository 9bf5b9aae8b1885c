/*
 * View binding that returns its private rootView field as the root view, with no other members.
 */
package com.bytedance.edu.tutor.im.panel.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class PanelInputCoreLayoutBinding implements ViewBinding {
    private View rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
