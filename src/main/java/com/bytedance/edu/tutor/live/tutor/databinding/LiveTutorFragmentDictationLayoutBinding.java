/*
 * Holds direct references to the views of the dictation page so callers reach them without
 * repeated lookups. A caller passes an already inflated root to bind. bind finds each required
 * child by id and stops at the first missing one with a NullPointerException naming that id.
 * Otherwise it builds an instance whose getRoot returns the root cast to ConstraintLayout. The
 * interrupt button is looked up only after construction and may be absent.
 */
package com.bytedance.edu.tutor.live.tutor.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.live.view.CustomBarCountAudioVisualizer;

/**
 * Instances come only from bind, because the constructor is private; every field except
 * interruptBtn is final and set once.
 */
public final class LiveTutorFragmentDictationLayoutBinding implements ViewBinding {
    // The interrupt button the dictation page shows while the tutor speaks; looked up by name.
    public TextView interruptBtn;


    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final ImageView closeImage;

    @NonNull
    public final ImageView playImage;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final CustomBarCountAudioVisualizer visualizer;

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ConstraintLayout contentLayout;

    private LiveTutorFragmentDictationLayoutBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout contentLayout, @NonNull FrameLayout frameContainer, @NonNull ImageView iconImage, @NonNull ImageView closeImage, @NonNull ImageView playImage, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull CustomBarCountAudioVisualizer visualizer) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.frameContainer = frameContainer;
        this.iconImage = iconImage;
        this.closeImage = closeImage;
        this.playImage = playImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.visualizer = visualizer;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.root;
    }

    @NonNull
    public static LiveTutorFragmentDictationLayoutBinding bind(@NonNull View rootView) {
        // i always holds the id of the lookup in progress, so a failed check reports exactly the
        // first missing view; if the content layout is found but the frame container is not, i
        // still holds R.id.id.
        int i = R.id.g2;
        ConstraintLayout contentLayout = rootView.findViewById(i);
        if (contentLayout != null) {
            i = R.id.id;
            FrameLayout frameContainer = rootView.findViewById(i);
            if (frameContainer != null) {
                i = R.id.na;
                ImageView iconImage = rootView.findViewById(i);
                if (iconImage != null) {
                    i = 2131428599;
                    ImageView closeImage = rootView.findViewById(i);
                    if (closeImage != null) {
                        i = R.id.aag;
                        ImageView playImage = rootView.findViewById(i);
                        if (playImage != null) {
                            i = R.id.ash;
                            TextView titleText = rootView.findViewById(i);
                            if (titleText != null) {
                                i = R.id.axv;
                                TextView subtitleText = rootView.findViewById(i);
                                if (subtitleText != null) {
                                    i = R.id.a7i;
                                    CustomBarCountAudioVisualizer visualizer = rootView.findViewById(i);
                                    if (visualizer != null) {
                                        // The root is cast to ConstraintLayout only after all
                                        // required children are found, so a root of another type
                                        // ends in ClassCastException rather than the
                                        // NullPointerException below.
                                        LiveTutorFragmentDictationLayoutBinding binding = new LiveTutorFragmentDictationLayoutBinding((ConstraintLayout) rootView, contentLayout, frameContainer, iconImage, closeImage, playImage, titleText, subtitleText, visualizer);
                                        // This lookup has no null check, so bind still succeeds
                                        // when the layout lacks the button, and the field then
                                        // stays null.
                                        binding.interruptBtn = rootView.findViewById(R.id.live_tutor_interrupt_button);
                                        return binding;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required lookup returned null; getResourceName turns the id left in
        // i into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
