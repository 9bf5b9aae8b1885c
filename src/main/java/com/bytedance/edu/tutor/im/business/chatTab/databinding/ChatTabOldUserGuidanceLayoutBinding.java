/*
 * Exposes a FrameLayout root through ViewBinding; getRoot returns the public rootView field, which
 * outside code may reassign.
 */
package com.bytedance.edu.tutor.im.business.chatTab.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ChatTabOldUserGuidanceLayoutBinding implements ViewBinding {
    public FrameLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
