/*
 * Has the same shape as the practice option binding: a public RelativeLayout root field that
 * getRoot returns unchanged to ViewBinding callers.
 */
package com.bytedance.edu.tutor.im.common.card.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ImWarmUpMessageOptionItemLayoutBinding implements ViewBinding {
    public RelativeLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
