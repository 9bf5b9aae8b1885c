/*
 * Keeps the root LinearLayout in a public field and returns it from getRoot; no child views are
 * held by this binding.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ChatItemAiCombinedQaStemLayoutV2Binding implements ViewBinding {
    public LinearLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.rootView;
    }
}
