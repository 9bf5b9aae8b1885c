/*
 * Wraps an already inflated RelativeLayout as a ViewBinding. bind casts the given view into
 * rootLayout, throwing ClassCastException for any other view type, and getRoot hands it back.
 */
package com.bytedance.edu.tutor.home.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ViewTabItemBinding implements ViewBinding {
    public RelativeLayout rootLayout;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootLayout;
    }

    public static ViewTabItemBinding bind(View view) {
        ViewTabItemBinding binding = new ViewTabItemBinding();
        binding.rootLayout = (RelativeLayout) view;
        return binding;
    }
}
