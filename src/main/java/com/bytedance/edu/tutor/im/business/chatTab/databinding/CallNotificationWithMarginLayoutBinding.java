/*
 * Provides getRoot over a public, assignable RelativeLayout field, returning whatever view the
 * field holds, or null if it was never set.
 */
package com.bytedance.edu.tutor.im.business.chatTab.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class CallNotificationWithMarginLayoutBinding implements ViewBinding {
    public RelativeLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
