/*
 * Stores the root RelativeLayout in a public field and returns it from getRoot, which ViewBinding
 * callers read as a plain View.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentChatContainerLayoutBinding implements ViewBinding {
    public RelativeLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.rootView;
    }
}
