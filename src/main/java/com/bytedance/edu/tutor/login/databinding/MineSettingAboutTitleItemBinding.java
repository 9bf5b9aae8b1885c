/*
 * Binding with a LinearLayout root; getRoot returns the public rootView field as it is, null until
 * something assigns it.
 */
package com.bytedance.edu.tutor.login.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class MineSettingAboutTitleItemBinding implements ViewBinding {
    public LinearLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
