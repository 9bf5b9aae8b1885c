/*
 * Binds a FrameLayout root that must hold one FrameLayout child. bind looks up the child by
 * R.id.aot and throws a NullPointerException naming that resource if it is absent. Otherwise it
 * casts the root and hands it to the constructor as both rootView and container.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;

public final class AiLessonCommonVideoProgressLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final FrameLayout progressLayout;
    @NonNull
    public final FrameLayout container;

    private AiLessonCommonVideoProgressLayoutBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout progressLayout, @NonNull FrameLayout container) {
        this.rootView = rootView;
        this.progressLayout = progressLayout;
        this.container = container;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AiLessonCommonVideoProgressLayoutBinding bind(@NonNull View rootView) {
        FrameLayout progressLayout = ViewBindings.findChildViewById(rootView, R.id.aot);
        if (progressLayout == null) {
            // Only one child is required, so the ID is used directly rather than tracked in a
            // variable.
            String resourceName = rootView.getResources().getResourceName(R.id.aot);
            throw new NullPointerException("Missing required view with ID: " + resourceName);
        } else {
            // The root is cast only after the child lookup succeeds. A non-FrameLayout root that
            // also lacks the child therefore fails with the NullPointerException, not a
            // ClassCastException.
            FrameLayout container = (FrameLayout) rootView;
            return new AiLessonCommonVideoProgressLayoutBinding(container, progressLayout, container);
        }

    }
}
