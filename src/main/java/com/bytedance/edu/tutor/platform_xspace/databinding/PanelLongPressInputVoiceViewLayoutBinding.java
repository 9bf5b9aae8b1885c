/*
 * Binds a layout that is inflated straight into a caller's parent, so the parent itself serves as
 * the binding root. inflate inflates into the parent and then runs bind on that parent, which
 * checks five required child views in order and throws with the resource name of the first one
 * missing. The constructor stores the views and also exposes them under a second set of names.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.edu.tutor.guix.lottie.TutorLottieAnimationView;
import com.edu.venus.ShapeRelativeLayout;

import java.util.Objects;

public final class PanelLongPressInputVoiceViewLayoutBinding implements ViewBinding {
    /**
     * Holds the parent passed to inflate, or whatever view was passed to bind, not a view from the
     * layout itself; it is typed as View because its class depends on the caller.
     */
    private final View rootView;
    public final ConstraintLayout contentLayout;
    public final View dividerView;
    public final ShapeRelativeLayout shapeLayout;
    public final TutorLottieAnimationView lottieView;
    public final TextView titleText;
    // The voice view and the ASR manager read these views under the names below; each is the same view as its field above.
    public final View speakerFading;
    public final TextView longPressMsg;
    /**
     * longPressBg and voiceShape both refer to shapeLayout, so a change made through either name
     * shows through the other.
     */
    public final ShapeRelativeLayout longPressBg;
    public final ShapeRelativeLayout voiceShape;
    public final ConstraintLayout voiceContainer;

    private PanelLongPressInputVoiceViewLayoutBinding(View rootView, ShapeRelativeLayout shapeLayout, ConstraintLayout contentLayout, TutorLottieAnimationView lottieView, TextView titleText, View dividerView) {
        this.rootView = rootView;
        this.shapeLayout = shapeLayout;
        this.contentLayout = contentLayout;
        this.lottieView = lottieView;
        this.titleText = titleText;
        this.dividerView = dividerView;
        this.speakerFading = dividerView;
        this.longPressMsg = titleText;
        this.longPressBg = shapeLayout;
        this.voiceShape = shapeLayout;
        this.voiceContainer = contentLayout;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }

    // The layout is a merge layout, so it is always inflated into the parent.
    public static PanelLongPressInputVoiceViewLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // requireNonNull fails before inflation with the message "parent", so nothing is added to
        // any view when parent is null.
        Objects.requireNonNull(parent, "parent");
        // The two-argument inflate attaches to parent, so the layout's children become children of
        // parent and the returned view is parent itself, which is why the result is not kept.
        inflater.inflate(2131624510, parent);
        // bind searches the whole subtree of parent, so if parent already held a view with one of
        // these IDs, findViewById may return that view instead of the newly inflated one.
        return bind(parent);
    }

    /**
     * Example: if the first four views are found but R.id.are is absent, id is R.id.are when the
     * chain ends, and the message names it.
     */
    public static PanelLongPressInputVoiceViewLayoutBinding bind(View rootView) {
        int id = 2131428858;
        ShapeRelativeLayout shapeLayout = (ShapeRelativeLayout) rootView.findViewById(2131428858);
        if (shapeLayout != null) {
            id = 2131428859;
            ConstraintLayout contentLayout = (ConstraintLayout) rootView.findViewById(2131428859);
            if (contentLayout != null) {
                id = 2131428860;
                TutorLottieAnimationView lottieView = (TutorLottieAnimationView) rootView.findViewById(2131428860);
                if (lottieView != null) {
                    id = 2131428861;
                    TextView titleText = (TextView) rootView.findViewById(2131428861);
                    if (titleText != null) {
                        id = R.id.are;
                        View dividerView = rootView.findViewById(R.id.are);
                        if (dividerView != null) {
                            return new PanelLongPressInputVoiceViewLayoutBinding(rootView, shapeLayout, contentLayout, lottieView, titleText, dividerView);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
