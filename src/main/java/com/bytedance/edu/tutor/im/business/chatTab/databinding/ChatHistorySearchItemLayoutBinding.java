/*
 * Holds a ConstraintLayout root in a public, reassignable field and returns it as the ViewBinding
 * root; it is null until that field is set.
 */
package com.bytedance.edu.tutor.im.business.chatTab.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ChatHistorySearchItemLayoutBinding implements ViewBinding {
    public ConstraintLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
