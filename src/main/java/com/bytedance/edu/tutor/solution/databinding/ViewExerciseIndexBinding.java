/*
 * Exposes a ConstraintLayout as the ViewBinding root: getRoot returns whatever view currently sits
 * in the public, mutable rootView field.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ViewExerciseIndexBinding implements ViewBinding {
    public ConstraintLayout rootView;

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
