/*
 * View binding whose only member is a public ConstraintLayout root, which getRoot returns as
 * stored, null until assigned.
 */
package com.bytedance.edu.tutor.login.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class MineSettingAboutSelectedItemBinding implements ViewBinding {
    public ConstraintLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
