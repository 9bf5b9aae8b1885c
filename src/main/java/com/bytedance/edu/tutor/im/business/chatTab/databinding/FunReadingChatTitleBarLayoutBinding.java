/*
 * Exposes a layout's root through ViewBinding; getRoot returns the private rootView field, typed
 * only as View.
 */
package com.bytedance.edu.tutor.im.business.chatTab.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class FunReadingChatTitleBarLayoutBinding implements ViewBinding {
    private View rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
