/*
 * Holds typed references to the views of one inflated dialog layout so callers reach them without
 * their own findViewById calls. Both inflate methods inflate the layout resource and pass the root
 * to bind. bind looks up each required view by ID in a fixed order, stops at the first one missing
 * and throws with its resource name, and otherwise hands them all to the private constructor. The
 * constructor then looks up two more views, btnClose and container, with no check.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.sdk.open.aweme.ui.RoundCornerImageView;
import com.edu.tutor.guix.button.TutorButton;

public final class CommonLayoutDialogPraiseBinding implements ViewBinding {
    public final ImageView image;
    public final TutorButton button;
    public final TextView titleText;
    public final LinearLayout contentLayout;
    /**
     * Same object as rootView, because bind passes the cast root view for both, so this is the
     * layout's root and not a child of it.
     */
    public final ConstraintLayout cardLayout;
    public final RoundCornerImageView avatarImage;
    public final ImageView badgeImage;
    public final ConstraintLayout bottomLayout;
    public final RelativeLayout overlayLayout;
    public final TextView subtitleText;
    public final TextView messageText;
    /**
     * btnClose and container are found in the constructor without a null check, so either is null
     * when the layout has no view with that ID, and callers must check before use.
     */
    public final ImageView btnClose;
    public final View container;
    public final ConstraintLayout rootView;

    /**
     * Private so that instances come only from bind, which has already proved every argument
     * non-null; only btnClose and container are looked up here.
     */
    private CommonLayoutDialogPraiseBinding(ConstraintLayout rootView, ImageView image, TutorButton button, TextView titleText, LinearLayout contentLayout, ConstraintLayout cardLayout, RoundCornerImageView avatarImage, ImageView badgeImage, ConstraintLayout bottomLayout, RelativeLayout overlayLayout, TextView subtitleText, TextView messageText) {
        this.rootView = rootView;
        this.image = image;
        this.button = button;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.cardLayout = cardLayout;
        this.avatarImage = avatarImage;
        this.badgeImage = badgeImage;
        this.bottomLayout = bottomLayout;
        this.overlayLayout = overlayLayout;
        this.subtitleText = subtitleText;
        this.messageText = messageText;
        this.btnClose = rootView.findViewById(R.id.btn_close);
        this.container = rootView.findViewById(R.id.container);
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent, so the root's layout params are not resolved against any parent and
     * the root is not attached anywhere.
     */
    public static CommonLayoutDialogPraiseBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false and then adds the root by hand, so the parent's layout
     * params still apply while attaching stays optional. parent must be non-null when
     * attachToParent is true, or addView throws.
     */
    public static CommonLayoutDialogPraiseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The integer is the layout resource ID handed to inflate; the layout it names must
        // contain every ID that bind requires.
        View root = inflater.inflate(2131624109, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id is set before each lookup, so when the chain breaks it holds the first missing ID. For
     * example, if image and button are found but R.id.h7 is absent, the chain falls through with
     * id equal to R.id.h7 and the message ends with that ID's resource name. A view of the wrong
     * class throws ClassCastException at its cast instead.
     */
    public static CommonLayoutDialogPraiseBinding bind(View rootView) {
        int id = R.id.hp;
        ImageView image = (ImageView) rootView.findViewById(R.id.hp);
        if (image != null) {
            id = R.id.hu;
            TutorButton button = (TutorButton) rootView.findViewById(R.id.hu);
            if (button != null) {
                id = R.id.h7;
                TextView titleText = (TextView) rootView.findViewById(R.id.h7);
                if (titleText != null) {
                    id = R.id.h8;
                    LinearLayout contentLayout = (LinearLayout) rootView.findViewById(R.id.h8);
                    if (contentLayout != null) {
                        // The root itself becomes the card layout, so rootView must be a
                        // ConstraintLayout or this cast throws ClassCastException; it is reached
                        // only after contentLayout is found.
                        ConstraintLayout cardLayout = (ConstraintLayout) rootView;
                        id = 2131428694;
                        RoundCornerImageView avatarImage = (RoundCornerImageView) rootView.findViewById(2131428694);
                        if (avatarImage != null) {
                            id = 2131428695;
                            ImageView badgeImage = (ImageView) rootView.findViewById(2131428695);
                            if (badgeImage != null) {
                                id = 2131428734;
                                ConstraintLayout bottomLayout = (ConstraintLayout) rootView.findViewById(2131428734);
                                if (bottomLayout != null) {
                                    id = R.id.aib;
                                    RelativeLayout overlayLayout = (RelativeLayout) rootView.findViewById(R.id.aib);
                                    if (overlayLayout != null) {
                                        id = R.id.a36;
                                        TextView subtitleText = (TextView) rootView.findViewById(R.id.a36);
                                        if (subtitleText != null) {
                                            id = 2131430204;
                                            TextView messageText = (TextView) rootView.findViewById(2131430204);
                                            if (messageText != null) {
                                                // cardLayout is passed twice, once as the binding
                                                // root and once as the cardLayout field.
                                                return new CommonLayoutDialogPraiseBinding(cardLayout, image, button, titleText, contentLayout, cardLayout, avatarImage, badgeImage, bottomLayout, overlayLayout, subtitleText, messageText);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the last ID tried into a
        // readable name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
