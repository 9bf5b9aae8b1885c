/*
 * View binding whose only member is a public CoordinatorLayout root, which getRoot returns as
 * stored, null until assigned.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityPageSearchLayoutBinding implements ViewBinding {
    public CoordinatorLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
