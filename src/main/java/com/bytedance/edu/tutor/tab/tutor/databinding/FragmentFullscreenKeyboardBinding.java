/*
 * Gathers nine child views of an inflated ConstraintLayout into final fields: an edit text, two
 * buttons, two spaces, an image, a title and two containers. bind looks the nine up by ID one
 * after another and throws on the first one missing. Only after that does it cast the root and
 * call the private constructor. getRoot returns the root.
 */
package com.bytedance.edu.tutor.tab.tutor.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.view.SafetyEditText;
import com.edu.tutor.guix.button.TutorButton;

public final class FragmentFullscreenKeyboardBinding implements ViewBinding {
    public final TutorButton actionButton;
    public final Space bottomSpace;
    public final FrameLayout containerLayout;
    public final RelativeLayout contentLayout;
    public final SafetyEditText inputEditText;
    public final ImageView iconImage;
    private final ConstraintLayout rootView;
    public final TutorButton sendButton;
    public final TextView titleText;
    public final Space topSpace;

    @Override
    public View getRoot() {
        return this.rootView;
    }

    /**
     * Parameters follow bind's lookup order. The two TutorButton arguments share a type, as do the
     * two Space arguments, so swapping either pair at the call site would compile and bind the
     * wrong view.
     */
    private FragmentFullscreenKeyboardBinding(ConstraintLayout constraintLayout, RelativeLayout relativeLayout, TextView textView, TutorButton tutorButton, SafetyEditText safetyEditText, Space space, TutorButton tutorButton2, FrameLayout frameLayout, Space space2, ImageView imageView) {
        this.rootView = constraintLayout;
        this.contentLayout = relativeLayout;
        this.titleText = textView;
        this.actionButton = tutorButton;
        this.inputEditText = safetyEditText;
        this.topSpace = space;
        this.sendButton = tutorButton2;
        this.containerLayout = frameLayout;
        this.bottomSpace = space2;
        this.iconImage = imageView;
    }

    public static FragmentFullscreenKeyboardBinding bind(View view) {
        // i is set before each lookup, so the message names the first absent child: with gw, k_
        // and nb present but tu missing, the throw reports tu and aq_ through b0g are never
        // searched.
        int i = R.id.gw;
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.gw);
        if (relativeLayout != null) {
            i = R.id.k_;
            TextView textView = (TextView) view.findViewById(R.id.k_);
            if (textView != null) {
                i = R.id.nb;
                TutorButton tutorButton = (TutorButton) view.findViewById(R.id.nb);
                if (tutorButton != null) {
                    i = R.id.tu;
                    SafetyEditText safetyEditText = (SafetyEditText) view.findViewById(R.id.tu);
                    if (safetyEditText != null) {
                        i = R.id.aq_;
                        Space space = (Space) view.findViewById(R.id.aq_);
                        if (space != null) {
                            i = R.id.aua;
                            TutorButton tutorButton2 = (TutorButton) view.findViewById(R.id.aua);
                            if (tutorButton2 != null) {
                                i = R.id.ax9;
                                // ax9 is also looked up by TutorTabLayoutBinding, where it is cast
                                // to TutorActionBar; here the cast demands a FrameLayout, so each
                                // binding fits only its own layout.
                                FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.ax9);
                                if (frameLayout != null) {
                                    i = R.id.a4_;
                                    Space space2 = (Space) view.findViewById(R.id.a4_);
                                    if (space2 != null) {
                                        i = R.id.b0g;
                                        ImageView imageView = (ImageView) view.findViewById(R.id.b0g);
                                        if (imageView != null) {
                                            // A root that is not a ConstraintLayout fails here
                                            // with ClassCastException, and only once all nine
                                            // children were found.
                                            return new FragmentFullscreenKeyboardBinding((ConstraintLayout) view, relativeLayout, textView, tutorButton, safetyEditText, space, tutorButton2, frameLayout, space2, imageView);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID in i into its package, type and entry name for the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
