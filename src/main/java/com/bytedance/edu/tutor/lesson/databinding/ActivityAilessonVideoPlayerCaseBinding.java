/*
 * Implements ViewBinding by returning, from getRoot, the FrameLayout held in the private root
 * field.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityAilessonVideoPlayerCaseBinding implements ViewBinding {
    @NonNull
    private FrameLayout root;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.root;
    }
}
