/*
 * Wraps a StreamMaskView root for the plan stream view; root is not assigned in this class, so
 * getRoot returns whatever a caller stored in the field.
 */
package com.bytedance.edu.tutor.live.tutor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.edu.tutor.guix.stream.StreamMaskView;

public final class LiveTutorPlanStreamViewLayoutBinding implements ViewBinding {

    @NonNull
    public StreamMaskView root;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.root;
    }
}
