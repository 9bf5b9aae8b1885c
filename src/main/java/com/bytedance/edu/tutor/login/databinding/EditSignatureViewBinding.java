/*
 * Implements ViewBinding for one layout; getRoot hands back the private rootView field as it
 * stands.
 */
package com.bytedance.edu.tutor.login.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class EditSignatureViewBinding implements ViewBinding {
    private View rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
