/*
 * Binds a controller view tree whose root is a FrameLayout, collecting a ConstraintLayout, a
 * progress FrameLayout, two ImageViews and two TextViews from beneath it. bind runs the lookups in
 * a fixed nested order, stops at the first null and throws with that view's resource name. The
 * private constructor is called only when all six children are found. The root view is stored
 * twice, as rootView and as container, so both fields refer to the same object.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;

public final class AiLessonCommonVideoControllerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final ConstraintLayout controllerLayout;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final FrameLayout progressFrame;
    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final ImageView rightIcon;
    @NonNull
    public final TextView currentTime;
    @NonNull
    public final TextView totalTime;

    private AiLessonCommonVideoControllerBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout controllerLayout, @NonNull FrameLayout container, @NonNull FrameLayout progressFrame, @NonNull ImageView leftIcon, @NonNull ImageView rightIcon, @NonNull TextView currentTime, @NonNull TextView totalTime) {
        this.rootView = rootView;
        this.controllerLayout = controllerLayout;
        this.container = container;
        this.progressFrame = progressFrame;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.currentTime = currentTime;
        this.totalTime = totalTime;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AiLessonCommonVideoControllerBinding bind(@NonNull View rootView) {
        int resourceId = R.id.he;
        ConstraintLayout controllerLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, resourceId);
        if (controllerLayout != null) {
            // The cast requires the root to be a FrameLayout. Any other view type throws
            // ClassCastException here, before the remaining children are looked up.
            FrameLayout container = (FrameLayout) rootView;
            resourceId = R.id.ant;
            FrameLayout progressFrame = ViewBindings.findChildViewById(rootView, resourceId);
            if (progressFrame != null) {
                resourceId = R.id.anu;
                ImageView leftIcon = ViewBindings.findChildViewById(rootView, resourceId);
                if (leftIcon != null) {
                    resourceId = R.id.anv;
                    ImageView rightIcon = ViewBindings.findChildViewById(rootView, resourceId);
                    if (rightIcon != null) {
                        resourceId = R.id.aov;
                        TextView currentTime = ViewBindings.findChildViewById(rootView, resourceId);
                        if (currentTime != null) {
                            resourceId = R.id.awk;
                            TextView totalTime = ViewBindings.findChildViewById(rootView, resourceId);
                            if (totalTime != null) {
                                // container is passed both as the root and as the container field.
                                return new AiLessonCommonVideoControllerBinding(container, controllerLayout, container, progressFrame, leftIcon, rightIcon, currentTime, totalTime);
                            }
                        }
                    }
                }
            }
        }
        // resourceId was set just before the lookup that failed. For example, if the five earlier
        // views are found but R.id.awk is not, awk is the name reported.
        String resourceName = rootView.getResources().getResourceName(resourceId);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
