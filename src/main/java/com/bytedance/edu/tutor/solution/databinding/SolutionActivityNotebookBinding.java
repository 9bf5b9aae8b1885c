/*
 * Exposes a ConstraintLayout root through a public, reassignable field; getRoot returns whatever
 * was last assigned, or null before that.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class SolutionActivityNotebookBinding implements ViewBinding {
    public ConstraintLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
