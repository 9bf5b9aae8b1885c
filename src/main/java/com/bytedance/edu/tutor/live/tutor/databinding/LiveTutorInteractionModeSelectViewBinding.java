/*
 * Wraps the ShapeConstraintLayout root of the interaction mode selector; no code here sets root,
 * so getRoot returns whatever value a caller placed there.
 */
package com.bytedance.edu.tutor.live.tutor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.edu.venus.ShapeConstraintLayout;

public final class LiveTutorInteractionModeSelectViewBinding implements ViewBinding {

    @NonNull
    public ShapeConstraintLayout root;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.root;
    }
}
