/*
 * Wraps a ConstraintLayout as a view binding root, and getRoot returns that stored field as it
 * stands, with no child lookups.
 */
package com.bytedance.edu.tab.lesson.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemBrisaBexExcellentPackageBinding implements ViewBinding {
    @NonNull
    private ConstraintLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
