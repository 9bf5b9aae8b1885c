/*
 * Binds a ConstraintLayout-rooted teaching layout by finding five child views by ID and keeping
 * them, with the root, in final fields. bind is the only way to build an instance. It runs the
 * lookups in a fixed order, stops at the first one that returns null and throws with that view's
 * resource name. On success it passes every view to the private constructor.
 */
package com.bytedance.edu.tutor.live.tutor.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.live.view.LiveTutorVoiceView;
import com.bytedance.ies.bullet.ui.common.BulletContainerView;
import com.edu.tutor.guix.lottie.TutorLottieAnimationView;

public final class LiveTutorTeachLayoutBinding implements ViewBinding {
    public final ConstraintLayout containerLayout;
    public final LiveTutorVoiceView lastVoiceView;
    public final BulletContainerView llTTSTextContainer;
    public final TutorLottieAnimationView lottie;
    public final View placeholder;
    /**
     * This is the same object as containerLayout, because bind passes the cast root for both.
     */
    public final ConstraintLayout rootView;
    /**
     * Holds the view found under R.id.cb, which reaches the constructor as tvSpeakText.
     */
    public final TextView tvSpeakTextAnother;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }

    private LiveTutorTeachLayoutBinding(ConstraintLayout rootView, TextView tvSpeakText, BulletContainerView llTTSTextContainer, ConstraintLayout containerLayout, TutorLottieAnimationView lottie, View placeholder, LiveTutorVoiceView lastVoiceView) {
        this.rootView = rootView;
        this.tvSpeakTextAnother = tvSpeakText;
        this.llTTSTextContainer = llTTSTextContainer;
        this.containerLayout = containerLayout;
        this.lottie = lottie;
        this.placeholder = placeholder;
        this.lastVoiceView = lastVoiceView;
    }

    public static LiveTutorTeachLayoutBinding bind(View rootView) {
        // i always holds the ID of the lookup in progress, so a broken chain reports the missing
        // view. For example, if the lottie lookup returns null, i is R.id.am9 when the throw runs.
        int i = R.id.cb;
        TextView tvSpeakText = (TextView) rootView.findViewById(R.id.cb);
        if (tvSpeakText != null) {
            i = R.id.h3;
            BulletContainerView llTTSTextContainer = (BulletContainerView) rootView.findViewById(R.id.h3);
            if (llTTSTextContainer != null) {
                // The root itself serves as containerLayout. The cast throws ClassCastException if
                // the root is not a ConstraintLayout.
                ConstraintLayout containerLayout = (ConstraintLayout) rootView;
                i = R.id.am9;
                TutorLottieAnimationView lottie = (TutorLottieAnimationView) rootView.findViewById(R.id.am9);
                if (lottie != null) {
                    i = R.id.anc;
                    View placeholder = rootView.findViewById(R.id.anc);
                    if (placeholder != null) {
                        i = 2131430080;
                        LiveTutorVoiceView lastVoiceView = (LiveTutorVoiceView) rootView.findViewById(2131430080);
                        if (lastVoiceView != null) {
                            return new LiveTutorTeachLayoutBinding((ConstraintLayout) rootView, tvSpeakText, llTTSTextContainer, containerLayout, lottie, placeholder, lastVoiceView);
                        }
                    }
                }
            }
        }
        // Reached only after some lookup returned null. getResourceName turns that ID into its
        // readable name for the message.
        String name = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
