/*
 * Binds the main live tutor fragment layout: title text, a content frame, a top bar, a Lottie
 * animation, an overlay and two voice views. bind takes an already inflated root and looks up each
 * child by id in a fixed order. It throws a NullPointerException naming the first missing id. On
 * success mainLayout and rootView both hold the root. Both voice views are required, so a layout
 * lacking either one fails to bind.
 */
package com.bytedance.edu.tutor.live.tutor.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.live.view.LiveTutorTopBarView;
import com.bytedance.edu.tutor.live.view.LiveTutorVoiceView;
import com.bytedance.edu.tutor.live.view.LiveTutorVoiceViewV2;
import com.edu.tutor.guix.lottie.TutorLottieAnimationView;

public final class LiveTutorMainFragmentLayoutBinding implements ViewBinding {

    @NonNull
    public final TextView titleText;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final LiveTutorTopBarView topBar;

    @NonNull
    public final ConstraintLayout mainLayout;

    @NonNull
    public final TutorLottieAnimationView animationView;

    @NonNull
    public final View overlayView;

    @NonNull
    public final LiveTutorVoiceView voiceView;

    @NonNull
    public final LiveTutorVoiceViewV2 voiceViewV2;

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public static LiveTutorMainFragmentLayoutBinding bind(@NonNull View rootView) {
        // i holds the id of the current lookup so the exception names the first missing view; with
        // the title found but the content frame missing, the message names R.id.id.
        int i = R.id.cd;
        TextView titleText = rootView.findViewById(i);
        if (titleText != null) {
            i = R.id.id;
            FrameLayout contentFrame = rootView.findViewById(i);
            if (contentFrame != null) {
                i = 2131428805;
                LiveTutorTopBarView topBar = rootView.findViewById(i);
                if (topBar != null) {
                    // The root doubles as mainLayout; a root that is not a ConstraintLayout fails
                    // here with ClassCastException once the first three children are found.
                    ConstraintLayout mainLayout = (ConstraintLayout) rootView;
                    i = R.id.asd;
                    TutorLottieAnimationView animationView = rootView.findViewById(i);
                    if (animationView != null) {
                        i = R.id.asl;
                        View overlayView = rootView.findViewById(i);
                        if (overlayView != null) {
                            i = R.id.a7c;
                            LiveTutorVoiceView voiceView = rootView.findViewById(i);
                            if (voiceView != null) {
                                i = R.id.a7d;
                                LiveTutorVoiceViewV2 voiceViewV2 = rootView.findViewById(i);
                                if (voiceViewV2 != null) {
                                    return new LiveTutorMainFragmentLayoutBinding((ConstraintLayout) rootView, titleText, contentFrame, topBar, mainLayout, animationView, overlayView, voiceView, voiceViewV2);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The message is built from the resource name of the id left in i.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    private LiveTutorMainFragmentLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText, @NonNull FrameLayout contentFrame, @NonNull LiveTutorTopBarView topBar, @NonNull ConstraintLayout mainLayout, @NonNull TutorLottieAnimationView animationView, @NonNull View overlayView, @NonNull LiveTutorVoiceView voiceView, @NonNull LiveTutorVoiceViewV2 voiceViewV2) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.contentFrame = contentFrame;
        this.topBar = topBar;
        this.mainLayout = mainLayout;
        this.animationView = animationView;
        this.overlayView = overlayView;
        this.voiceView = voiceView;
        this.voiceViewV2 = voiceViewV2;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
