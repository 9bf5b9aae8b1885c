/*
 * Gathers a gradient title, a bot animation, an example query carousel, an OldUserCompat view and
 * a header image from an inflated ConstraintLayout. bind finds the five children by named IDs in a
 * fixed order and throws on the first one missing. The root ends up in both rootView and
 * contentLayout, and getRoot returns it.
 */
package com.bytedance.edu.tutor.tab.tutor.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.tab.tutor.widget.BotAnimCompat;
import com.bytedance.edu.tutor.tab.tutor.widget.ExampleQueryCarousel;
import com.bytedance.edu.tutor.tab.tutor.widget.OldUserCompat;
import com.edu.tutor.guix.view.GradientTextView;

public final class OldUserFragmentBinding implements ViewBinding {
    public final BotAnimCompat botAnimView;
    public final ExampleQueryCarousel carousel;
    public final ConstraintLayout contentLayout;
    public final ImageView imageView;
    public final OldUserCompat oldUserView;
    /**
     * rootView is public here, so callers can read it directly as well as through getRoot.
     */
    public final ConstraintLayout rootView;
    public final GradientTextView titleText;

    @Override
    public View getRoot() {
        return this.rootView;
    }

    private OldUserFragmentBinding(ConstraintLayout constraintLayout, GradientTextView gradientTextView, BotAnimCompat botAnimCompat, ExampleQueryCarousel exampleQueryCarousel, OldUserCompat oldUserCompat, ConstraintLayout constraintLayout2, ImageView imageView) {
        this.rootView = constraintLayout;
        this.titleText = gradientTextView;
        this.botAnimView = botAnimCompat;
        this.carousel = exampleQueryCarousel;
        this.oldUserView = oldUserCompat;
        // bind passes the root layout as both the first and the sixth argument, so contentLayout
        // and rootView are the same object, not a parent and a child.
        this.contentLayout = constraintLayout2;
        this.imageView = imageView;
    }

    /**
     * Children are found in order titleText, animation, carousel, listLayout, headerBackground, and i names the first one missing.
     */
    public static OldUserFragmentBinding bind(View view) {
        int i = R.id.titleText;
        GradientTextView gradientTextView = (GradientTextView) view.findViewById(R.id.titleText);
        if (gradientTextView != null) {
            i = R.id.animation;
            BotAnimCompat botAnimCompat = (BotAnimCompat) view.findViewById(R.id.animation);
            if (botAnimCompat != null) {
                i = R.id.carousel;
                ExampleQueryCarousel exampleQueryCarousel = (ExampleQueryCarousel) view.findViewById(R.id.carousel);
                if (exampleQueryCarousel != null) {
                    i = R.id.listLayout;
                    // The OldUserCompat is found under the listLayout ID but stored as
                    // oldUserView; search by either name when tracing its use.
                    OldUserCompat oldUserCompat = (OldUserCompat) view.findViewById(R.id.listLayout);
                    if (oldUserCompat != null) {
                        // The root is cast before headerBackground is looked up. A root of another type throws
                        // ClassCastException even when headerBackground is absent.
                        ConstraintLayout constraintLayout = (ConstraintLayout) view;
                        i = R.id.headerBackground;
                        ImageView imageView = (ImageView) view.findViewById(R.id.headerBackground);
                        if (imageView != null) {
                            return new OldUserFragmentBinding(constraintLayout, gradientTextView, botAnimCompat, exampleQueryCarousel, oldUserCompat, constraintLayout, imageView);
                        }
                    }
                }
            }
        }
        // With titleText and animation present but carousel absent, i still equals R.id.carousel
        // here, so the message names carousel; the later lookups and the root cast never run.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
