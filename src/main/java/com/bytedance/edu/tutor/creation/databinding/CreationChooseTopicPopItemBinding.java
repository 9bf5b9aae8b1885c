/*
 * Wraps a RelativeLayout root for ViewBinding; getRoot simply returns the public rootView field,
 * which stays null until some code assigns it.
 */
package com.bytedance.edu.tutor.creation.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class CreationChooseTopicPopItemBinding implements ViewBinding {
    public RelativeLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
