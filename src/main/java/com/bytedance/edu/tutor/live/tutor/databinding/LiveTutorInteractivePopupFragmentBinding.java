/*
 * Gives typed access to the interactive popup layout: two Lottie animation views, an overlay view
 * and the popup view. inflate creates the layout from its resource and hands the new root to bind.
 * bind looks up each child by id in turn and throws a NullPointerException naming the first one
 * missing. contentLayout and rootView end up holding the same root object.
 */
package com.bytedance.edu.tutor.live.tutor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.live.view.InteractivePopupView;
import com.edu.tutor.guix.lottie.TutorLottieAnimationView;

public final class LiveTutorInteractivePopupFragmentBinding implements ViewBinding {

    @NonNull
    public final TutorLottieAnimationView animationView;

    @NonNull
    public final TutorLottieAnimationView secondAnimationView;

    @NonNull
    public final InteractivePopupView popupView;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final View overlayView;

    @NonNull
    public static LiveTutorInteractivePopupFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still lets parent supply layout parameters, and the
        // view is added only when asked; parent must be non-null whenever attachToParent is true.
        View root = inflater.inflate(2131624359, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LiveTutorInteractivePopupFragmentBinding bind(@NonNull View rootView) {
        // i tracks the id being looked up, so the exception below names whichever view was first
        // missing.
        int i = R.id.fd;
        TutorLottieAnimationView animationView = rootView.findViewById(i);
        if (animationView != null) {
            i = R.id.ff;
            View overlayView = rootView.findViewById(i);
            if (overlayView != null) {
                i = R.id.n1;
                TutorLottieAnimationView secondAnimationView = rootView.findViewById(i);
                if (secondAnimationView != null) {
                    i = 2131429306;
                    InteractivePopupView popupView = rootView.findViewById(i);
                    if (popupView != null) {
                        // The root itself serves as the content layout, so both fields point to
                        // one object; a root that is not a ConstraintLayout fails here with
                        // ClassCastException.
                        ConstraintLayout contentLayout = (ConstraintLayout) rootView;
                        return new LiveTutorInteractivePopupFragmentBinding((ConstraintLayout) rootView, animationView, overlayView, secondAnimationView, popupView, contentLayout);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    private LiveTutorInteractivePopupFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull TutorLottieAnimationView animationView, @NonNull View overlayView, @NonNull TutorLottieAnimationView secondAnimationView, @NonNull InteractivePopupView popupView, @NonNull ConstraintLayout contentLayout) {
        this.rootView = rootView;
        this.animationView = animationView;
        this.overlayView = overlayView;
        this.secondAnimationView = secondAnimationView;
        this.popupView = popupView;
        this.contentLayout = contentLayout;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.rootView;
    }
}
