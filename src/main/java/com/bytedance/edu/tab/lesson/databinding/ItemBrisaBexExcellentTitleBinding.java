/*
 * Provides a view binding whose only member is a ConstraintLayout root, returned from getRoot
 * exactly as held in the field.
 */
package com.bytedance.edu.tab.lesson.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemBrisaBexExcellentTitleBinding implements ViewBinding {
    @NonNull
    private ConstraintLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
