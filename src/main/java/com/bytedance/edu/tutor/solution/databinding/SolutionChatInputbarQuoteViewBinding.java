/*
 * Wraps a RelativeLayout root in a public mutable field; getRoot returns it unchanged, null until
 * something assigns it.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class SolutionChatInputbarQuoteViewBinding implements ViewBinding {
    public RelativeLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
