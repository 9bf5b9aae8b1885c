/*
 * Exposes a FrameLayout root through getRoot; the field is public and non-final, so it is null
 * until some code assigns it.
 */
package com.bytedance.edu.tutor.im.business.chatTab.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class CallAvatarViewLayoutBinding implements ViewBinding {
    public FrameLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
