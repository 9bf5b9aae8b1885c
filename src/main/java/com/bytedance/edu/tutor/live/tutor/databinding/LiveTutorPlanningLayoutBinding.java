/*
 * Holds a private root view returned by getRoot; this class has no setter or factory that assigns
 * it.
 */
package com.bytedance.edu.tutor.live.tutor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LiveTutorPlanningLayoutBinding implements ViewBinding {

    @NonNull
    private View root;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.root;
    }
}
