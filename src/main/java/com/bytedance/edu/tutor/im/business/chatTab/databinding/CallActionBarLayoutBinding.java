/*
 * Returns the private View field rootView from getRoot, satisfying the ViewBinding contract for
 * this layout.
 */
package com.bytedance.edu.tutor.im.business.chatTab.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class CallActionBarLayoutBinding implements ViewBinding {
    private View rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
