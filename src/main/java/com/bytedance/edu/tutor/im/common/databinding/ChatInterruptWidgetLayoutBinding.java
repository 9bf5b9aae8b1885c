/*
 * Keeps a private root view, typed only as View, and exposes it solely through the ViewBinding
 * getRoot method.
 */
package com.bytedance.edu.tutor.im.common.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class ChatInterruptWidgetLayoutBinding implements ViewBinding {
    private View rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
