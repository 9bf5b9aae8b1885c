/*
 * Holds the root LinearLayout of this binding in a public field and returns it unchanged from
 * getRoot for ViewBinding callers.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ImCardChatQaChangeQuestionDialogLayoutBinding implements ViewBinding {
    public LinearLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.rootView;
    }
}
