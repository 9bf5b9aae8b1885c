/*
 * Binds the plan layout's views: start and end animations, left and right Lottie animations, a top
 * bar, a draw view wrapper, a container and a label. inflate adds the layout straight into a
 * required parent and binds against that parent. As a result getRoot returns the parent rather
 * than the layout's own top view. bind looks up each child by id in order and throws a
 * NullPointerException naming the first one missing.
 */
package com.bytedance.edu.tutor.live.tutor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper;
import com.bytedance.edu.tutor.live.view.LiveTutorTopBarView;
import com.edu.tutor.guix.lottie.TutorLottieAnimationView;

import java.util.Objects;

public final class LiveTutorPlanLayoutBinding implements ViewBinding {
    public final LottieAnimationView startAnimation;
    public final LottieAnimationView endAnimation;
    public final TutorLottieAnimationView leftAnimation;
    public final TutorLottieAnimationView rightAnimation;
    public final LiveTutorTopBarView topBar;
    public final SimpleDrawViewWrapper drawView;
    public final FrameLayout container;
    public final TextView label;
    private final View rootView;

    public static LiveTutorPlanLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // A null parent fails at once with a NullPointerException whose message is "parent",
        // before any inflation happens.
        Objects.requireNonNull(parent, "parent");
        // The layout is inflated straight into the parent, which then serves as the root.
        inflater.inflate(2131624368, parent);
        // Lookups then run over the whole parent, so they see the views just added as well as any
        // the parent already held, and the first match found for an id is the one kept.
        return bind(parent);
    }

    /**
     * bind accepts any root type and keeps it as a plain View, since the root may be a parent
     * container rather than the layout's own top view.
     */
    public static LiveTutorPlanLayoutBinding bind(View rootView) {
        // i holds the id being looked up so the exception names the first missing view; if the
        // start animation is found but the end one is not, the message names the end animation's
        // id.
        int i = 2131428798;
        // A view with a matching id but the wrong type throws ClassCastException at this cast
        // instead of reaching the null check.
        LottieAnimationView startAnimation = (LottieAnimationView) rootView.findViewById(i);
        if (startAnimation != null) {
            i = 2131428800;
            LottieAnimationView endAnimation = (LottieAnimationView) rootView.findViewById(i);
            if (endAnimation != null) {
                i = 2131428801;
                TutorLottieAnimationView leftAnimation = (TutorLottieAnimationView) rootView.findViewById(i);
                if (leftAnimation != null) {
                    i = 2131428803;
                    TutorLottieAnimationView rightAnimation = (TutorLottieAnimationView) rootView.findViewById(i);
                    if (rightAnimation != null) {
                        i = 2131428805;
                        LiveTutorTopBarView topBar = (LiveTutorTopBarView) rootView.findViewById(i);
                        if (topBar != null) {
                            i = R.id.ah3;
                            SimpleDrawViewWrapper drawView = (SimpleDrawViewWrapper) rootView.findViewById(i);
                            if (drawView != null) {
                                i = R.id.ah4;
                                FrameLayout container = (FrameLayout) rootView.findViewById(i);
                                if (container != null) {
                                    i = R.id.ah5;
                                    TextView label = (TextView) rootView.findViewById(i);
                                    if (label != null) {
                                        return new LiveTutorPlanLayoutBinding(rootView, startAnimation, endAnimation, leftAnimation, rightAnimation, topBar, drawView, container, label);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    private LiveTutorPlanLayoutBinding(View view, LottieAnimationView startAnimation, LottieAnimationView endAnimation, TutorLottieAnimationView leftAnimation, TutorLottieAnimationView rightAnimation, LiveTutorTopBarView topBar, SimpleDrawViewWrapper drawView, FrameLayout container, TextView label) {
        this.rootView = view;
        this.startAnimation = startAnimation;
        this.endAnimation = endAnimation;
        this.leftAnimation = leftAnimation;
        this.rightAnimation = rightAnimation;
        this.topBar = topBar;
        this.drawView = drawView;
        this.container = container;
        this.label = label;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
