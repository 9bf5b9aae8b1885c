/*
 * Binds a RelativeLayout root that contains an ImageView, a TextView, a TutorLottieAnimationView
 * and a TutorVideoToastWidget. bind looks them up in that order, and each lookup runs only if the
 * previous one returned a view. The binding is constructed only when all four are found. A missing
 * view produces a NullPointerException whose message carries that view's resource name.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.lesson.video.widget.TutorVideoToastWidget;
import com.edu.tutor.guix.lottie.TutorLottieAnimationView;

public final class AiLessonPlayerVideoToastBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final TextView messageText;
    @NonNull
    public final TutorLottieAnimationView animationView;
    @NonNull
    public final TutorVideoToastWidget toastWidget;

    private AiLessonPlayerVideoToastBinding(@NonNull RelativeLayout rootView, @NonNull ImageView iconImage, @NonNull TextView messageText, @NonNull TutorLottieAnimationView animationView, @NonNull TutorVideoToastWidget toastWidget) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.messageText = messageText;
        this.animationView = animationView;
        this.toastWidget = toastWidget;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AiLessonPlayerVideoToastBinding bind(@NonNull View rootView) {
        // The int iconImage holds the resource ID currently being looked up, while the ImageView
        // that is found is held in iconImage1.
        int iconImage = R.ResourceIds.ol;
        ImageView iconImage1 = (ImageView)ViewBindings.findChildViewById(rootView, iconImage);
        if (iconImage1 != null) {
            iconImage = R.ResourceIds.p0;
            TextView messageText = (TextView)ViewBindings.findChildViewById(rootView, iconImage);
            if (messageText != null) {
                iconImage = R.ResourceIds.apy;
                TutorLottieAnimationView animationView = (TutorLottieAnimationView)ViewBindings.findChildViewById(rootView, iconImage);
                if (animationView != null) {
                    // iconImage is reassigned once more after the third lookup, so a missing toast
                    // widget is reported by this ID.
                    iconImage = 2131430606;
                    TutorVideoToastWidget toastWidget = (TutorVideoToastWidget)ViewBindings.findChildViewById(rootView, iconImage);
                    if (toastWidget != null) {
                        // The root is cast to RelativeLayout only here, after all four children
                        // are known to exist.
                        return new AiLessonPlayerVideoToastBinding((RelativeLayout)rootView, iconImage1, messageText, animationView, toastWidget);
                    }
                }
            }
        }

        // iconImage is the ID of the lookup that returned null. For instance, if only the
        // animation view is absent, it holds R.ResourceIds.apy.
        String resourceName = rootView.getResources().getResourceName(iconImage);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
