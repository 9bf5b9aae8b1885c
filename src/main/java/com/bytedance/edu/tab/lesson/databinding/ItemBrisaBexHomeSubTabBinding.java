/*
 * Holds a ConstraintLayout root for a view binding and returns it from getRoot, keeping no
 * references to any child views.
 */
package com.bytedance.edu.tab.lesson.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemBrisaBexHomeSubTabBinding implements ViewBinding {
    @NonNull
    private ConstraintLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
