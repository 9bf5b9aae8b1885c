/*
 * Exposes a RelativeLayout root through ViewBinding's getRoot, returning the public, reassignable
 * rootView field, which is null unless set elsewhere.
 */
package com.bytedance.edu.tutor.creation.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class CreationChooseTopicPopViewBinding implements ViewBinding {
    public RelativeLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
