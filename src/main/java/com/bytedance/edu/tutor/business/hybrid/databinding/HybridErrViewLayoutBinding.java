/*
 * getRoot hands back the private errorView field as this binding's root view.
 */
package com.bytedance.edu.tutor.business.hybrid.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class HybridErrViewLayoutBinding implements ViewBinding {
    private View errorView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.errorView;
    }
}
