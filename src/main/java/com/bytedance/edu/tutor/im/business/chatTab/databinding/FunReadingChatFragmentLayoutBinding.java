/*
 * Exposes a RelativeLayout root through ViewBinding; rootView is public and non-final, and getRoot
 * returns its current value.
 */
package com.bytedance.edu.tutor.im.business.chatTab.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class FunReadingChatFragmentLayoutBinding implements ViewBinding {
    public RelativeLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
