/*
 * Meets the ViewBinding contract by returning the private rootView field from getRoot, with no
 * binding logic.
 */
package com.bytedance.edu.tutor.im.common.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class CommonInputContainerBinding implements ViewBinding {
    private View rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
