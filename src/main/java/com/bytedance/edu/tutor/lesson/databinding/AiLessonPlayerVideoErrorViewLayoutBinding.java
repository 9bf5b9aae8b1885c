/*
 * Inflates or binds a FrameLayout that holds a TutorButton, a LinearLayout, a ToastLoadingView and
 * a TextView. inflate creates the view unattached, adds it to parent only when attachToParent is
 * set, and then calls bind. bind checks the four children one after another, and each lookup runs
 * only if the previous one succeeded. The binding is built only when all four are present;
 * otherwise bind throws a NullPointerException carrying the resource name of the first child not
 * found.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.edu.tutor.guix.button.TutorButton;
import com.edu.tutor.guix.placeholder.ToastLoadingView;

public final class AiLessonPlayerVideoErrorViewLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final TutorButton retryButton;
    @NonNull
    public final LinearLayout actionLayout;
    @NonNull
    public final ToastLoadingView loadingView;
    @NonNull
    public final TextView messageText;

    private AiLessonPlayerVideoErrorViewLayoutBinding(@NonNull FrameLayout rootView, @NonNull TutorButton retryButton, @NonNull LinearLayout actionLayout, @NonNull ToastLoadingView loadingView, @NonNull TextView messageText) {
        this.rootView = rootView;
        this.retryButton = retryButton;
        this.actionLayout = actionLayout;
        this.loadingView = loadingView;
        this.messageText = messageText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AiLessonPlayerVideoErrorViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated without being attached, so attaching stays under the caller's
        // control through attachToParent.
        View root = inflater.inflate(2131623997, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static AiLessonPlayerVideoErrorViewLayoutBinding bind(@NonNull View rootView) {
        // The lookup order is retryButton, actionLayout, loadingView, then messageText. resourceId
        // tracks the current ID for the error message.
        int resourceId = R.id.bm;
        TutorButton retryButton = (TutorButton) ViewBindings.findChildViewById(rootView, resourceId);
        if (retryButton != null) {
            resourceId = R.id.ww;
            LinearLayout actionLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, resourceId);
            if (actionLayout != null) {
                resourceId = R.id.aay;
                ToastLoadingView loadingView = (ToastLoadingView) ViewBindings.findChildViewById(rootView, resourceId);
                if (loadingView != null) {
                    // If the first three views exist but this lookup fails, resourceId still holds
                    // this value when the exception is built.
                    resourceId = 2131430248;
                    TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, resourceId);
                    if (messageText != null) {
                        return new AiLessonPlayerVideoErrorViewLayoutBinding((FrameLayout) rootView, retryButton, actionLayout, loadingView, messageText);
                    }
                }
            }
        }

        // getResourceName throws Resources.NotFoundException for an unknown ID, and that exception
        // would then replace the message below.
        String resourceName = rootView.getResources().getResourceName(resourceId);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
