/*
 * Binds a FrameLayout root that holds two TextViews, one for current time and one for total time.
 * bind finds them in that order and stops at the first one missing, throwing a
 * NullPointerException that names it. Only after both are found does it cast the root and build
 * the binding.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AiLessonPlayerVideoTimeBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final TextView currentTime;
    @NonNull
    public final TextView totalTime;

    private AiLessonPlayerVideoTimeBinding(@NonNull FrameLayout rootView, @NonNull TextView currentTime, @NonNull TextView totalTime) {
        this.rootView = rootView;
        this.currentTime = currentTime;
        this.totalTime = totalTime;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AiLessonPlayerVideoTimeBinding bind(@NonNull View rootView) {
        // resourceId starts at the first TextView's ID and is advanced before the second lookup,
        // so the error path always reports the ID that failed.
        int resourceId = 2131430605;
        TextView currentTime = ViewBindings.findChildViewById(rootView, resourceId);
        if (currentTime != null) {
            resourceId = 2131430607;
            TextView totalTime = ViewBindings.findChildViewById(rootView, resourceId);
            if (totalTime != null) {
                // The cast happens after both lookups succeed; a root of any other type throws
                // ClassCastException here.
                return new AiLessonPlayerVideoTimeBinding((FrameLayout) rootView, currentTime, totalTime);
            }
        }

        String resourceName = rootView.getResources().getResourceName(resourceId);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
