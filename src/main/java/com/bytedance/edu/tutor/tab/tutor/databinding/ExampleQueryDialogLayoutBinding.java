/*
 * Exposes a SwipeDismissRelativeLayout as the binding root; the field is public and non-final, and
 * getRoot returns its current value with no child lookups.
 */
package com.bytedance.edu.tutor.tab.tutor.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.bytedance.edu.tutor.tab.tutor.widget.SwipeDismissRelativeLayout;

public final class ExampleQueryDialogLayoutBinding implements ViewBinding {
    public SwipeDismissRelativeLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
