/*
 * Holds the binding's root LinearLayout in a public field and returns it from getRoot as the
 * ViewBinding interface requires.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ChatItemAiCombinedQaStemLayoutBinding implements ViewBinding {
    public LinearLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.rootView;
    }
}
