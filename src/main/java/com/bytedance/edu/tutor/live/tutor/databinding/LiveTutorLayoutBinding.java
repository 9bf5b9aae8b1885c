/*
 * Binds the top-level live tutor screen under a ConstraintLayout root. The bound views are title
 * text, a log panel, a content frame, an error container, a fragment container, a ViewStub, a plan
 * view and a Lottie animation. Both inflate overloads create the layout and route it through bind.
 * bind fetches each child by id in a fixed order and throws a NullPointerException naming the
 * first id it cannot find. getRoot and mainLayout return the same root object.
 */
package com.bytedance.edu.tutor.live.tutor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.live.view.LiveTutorFragmentContainer;
import com.bytedance.edu.tutor.live.view.LiveTutorPlanView;
import com.bytedance.edu.tutor.live.view.error.LiveTutorErrorContainerLayout;
import com.edu.tutor.guix.lottie.TutorLottieAnimationView;
import com.edu.tutor.guix.widget.TutorLogPanel;

public final class LiveTutorLayoutBinding implements ViewBinding {

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TutorLogPanel logPanel;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final LiveTutorErrorContainerLayout errorContainer;

    @NonNull
    public final LiveTutorFragmentContainer fragmentContainer;

    @NonNull
    public final ConstraintLayout mainLayout;

    @NonNull
    public final ViewStub viewStub;

    @NonNull
    public final LiveTutorPlanView planView;

    @NonNull
    public final TutorLottieAnimationView animationView;

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Inflates with no parent, so the root gets no layout parameters from a container and is never
     * attached.
     */
    @NonNull
    public static LiveTutorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LiveTutorLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the view is added below only when attachToParent is true, and
        // parent must then be non-null.
        View root = inflater.inflate(2131624363, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LiveTutorLayoutBinding bind(@NonNull View rootView) {
        // i records the id of each lookup before it runs, so on failure the message below names
        // the first missing view; if the log panel is found but the content frame is not, i still
        // holds that frame's id.
        int i = R.id.q5;
        TextView titleText = rootView.findViewById(i);
        if (titleText != null) {
            i = R.id.q8;
            TutorLogPanel logPanel = rootView.findViewById(i);
            if (logPanel != null) {
                i = 2131428783;
                FrameLayout contentFrame = rootView.findViewById(i);
                if (contentFrame != null) {
                    i = 2131428785;
                    LiveTutorErrorContainerLayout errorContainer = rootView.findViewById(i);
                    if (errorContainer != null) {
                        i = 2131428787;
                        LiveTutorFragmentContainer fragmentContainer = rootView.findViewById(i);
                        if (fragmentContainer != null) {
                            // mainLayout is the root cast, not a separate child; a root of another
                            // type fails here with ClassCastException, after the first five
                            // children were already found.
                            ConstraintLayout mainLayout = (ConstraintLayout) rootView;
                            i = 2131428796;
                            // This lookup expects the stub to be still uninflated, since an
                            // inflated ViewStub removes itself from its parent.
                            ViewStub viewStub = rootView.findViewById(i);
                            if (viewStub != null) {
                                i = 2131428799;
                                LiveTutorPlanView planView = rootView.findViewById(i);
                                if (planView != null) {
                                    i = 2131428806;
                                    TutorLottieAnimationView animationView = rootView.findViewById(i);
                                    if (animationView != null) {
                                        return new LiveTutorLayoutBinding((ConstraintLayout) rootView, titleText, logPanel, contentFrame, errorContainer, fragmentContainer, mainLayout, viewStub, planView, animationView);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required lookup returned null; getResourceName turns the id left in
        // i into its name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    private LiveTutorLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText, @NonNull TutorLogPanel logPanel, @NonNull FrameLayout contentFrame, @NonNull LiveTutorErrorContainerLayout errorContainer, @NonNull LiveTutorFragmentContainer fragmentContainer, @NonNull ConstraintLayout mainLayout, @NonNull ViewStub viewStub, @NonNull LiveTutorPlanView planView, @NonNull TutorLottieAnimationView animationView) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.logPanel = logPanel;
        this.contentFrame = contentFrame;
        this.errorContainer = errorContainer;
        this.fragmentContainer = fragmentContainer;
        this.mainLayout = mainLayout;
        this.viewStub = viewStub;
        this.planView = planView;
        this.animationView = animationView;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.rootView;
    }
}
