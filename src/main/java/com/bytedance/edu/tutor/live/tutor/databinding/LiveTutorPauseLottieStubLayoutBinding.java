/*
 * Wraps a root that is itself a Lottie animation view for the pause stub; root is not set here, so
 * getRoot returns whatever a caller stored in the public field.
 */
package com.bytedance.edu.tutor.live.tutor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.edu.tutor.guix.lottie.TutorLottieAnimationView;

public final class LiveTutorPauseLottieStubLayoutBinding implements ViewBinding {

    @NonNull
    public TutorLottieAnimationView root;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.root;
    }
}
