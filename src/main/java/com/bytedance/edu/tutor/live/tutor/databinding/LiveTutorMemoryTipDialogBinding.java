/*
 * Wraps a FrameLayout root for the memory tip dialog; the public root field is not set here, so
 * getRoot returns whatever a caller assigned.
 */
package com.bytedance.edu.tutor.live.tutor.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LiveTutorMemoryTipDialogBinding implements ViewBinding {

    @NonNull
    public FrameLayout root;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.root;
    }
}
