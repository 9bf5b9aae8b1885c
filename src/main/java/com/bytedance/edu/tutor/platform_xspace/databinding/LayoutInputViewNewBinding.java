/*
 * Binds the layout: inflate inflates the layout resource, and bind looks up fifteen required child
 * views by ID in a fixed order before the private constructor stores them. The constructor also
 * copies eleven of those views into a second set of fields with other names, so each of those
 * views can be reached under two names and a change to one lookup changes both. The layout root is
 * cast to ConstraintLayout and stored as both rootView and rootLayout. A missing child stops the
 * chain and raises a NullPointerException naming that child's resource.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.voice.input.InputPanelContainerFrameLayout;
import com.bytedance.edu.tutor.im.tools.SendEditTextView;
import com.edu.venus.ShapeConstraintLayout;

public final class LayoutInputViewNewBinding implements ViewBinding {
    public final ImageView actionImage;
    /**
     * Same object as rootView, because bind passes the cast root for both.
     */
    public final ConstraintLayout rootLayout;
    public final View dividerView;
    public final FrameLayout frameContainer;
    public final ImageView iconImage;
    public final InputPanelContainerFrameLayout inputPanel;
    public final LinearLayout linearLayout;
    public final RelativeLayout relativeLayout;
    public final SendEditTextView sendEditText;
    public final View separatorView;
    public final ShapeConstraintLayout shapeLayout;
    /**
     * Held as found; a ViewStub removes itself from its parent when inflated, so after that this
     * reference no longer sits in the hierarchy.
     */
    public final ViewStub viewStub;
    public final ConstraintLayout rootView;
    public final FrameLayout containerLayout;
    public final ImageView imageView;
    public final TextView labelText;
    public final TextView hintText;
    // The input view reads these views under the names below; each is the same view as its field above.
    public final SendEditTextView ipInputEt;
    public final ImageView ipVoiceBt;
    public final ImageView ipSendBt;
    public final ImageView ipCameraBtn;
    public final FrameLayout ipCallBt;
    public final RelativeLayout ipInputBtn;
    public final TextView pressTalkTv;
    public final TextView ipStyleBtn;
    public final View ipPlaceholderView;
    public final LinearLayout bottomLayout;
    public final ShapeConstraintLayout inputArea;

    /**
     * Arguments follow the lookup order in bind, with the root first and again as the
     * second-to-last argument. Several parameters share a type (three ImageViews, two
     * FrameLayouts, two Views, two TextViews), so a swapped argument still compiles; bind and this
     * signature must stay in step.
     */
    private LayoutInputViewNewBinding(ConstraintLayout rootView, ShapeConstraintLayout shapeLayout, View dividerView, ViewStub viewStub, FrameLayout frameContainer, ImageView actionImage, RelativeLayout relativeLayout, FrameLayout containerLayout, InputPanelContainerFrameLayout inputPanel, SendEditTextView sendEditText, View separatorView, LinearLayout linearLayout, ImageView iconImage, TextView labelText, ImageView imageView, ConstraintLayout rootLayout, TextView hintText) {
        this.rootView = rootView;
        this.shapeLayout = shapeLayout;
        this.dividerView = dividerView;
        this.viewStub = viewStub;
        this.frameContainer = frameContainer;
        this.actionImage = actionImage;
        this.relativeLayout = relativeLayout;
        this.containerLayout = containerLayout;
        this.inputPanel = inputPanel;
        this.sendEditText = sendEditText;
        this.separatorView = separatorView;
        this.linearLayout = linearLayout;
        this.iconImage = iconImage;
        this.labelText = labelText;
        this.imageView = imageView;
        this.rootLayout = rootLayout;
        this.hintText = hintText;
        // Each alias points at the same object as its source, so for example setting text on
        // pressTalkTv changes what hintText shows, and a view replaced in one field is not
        // replaced in the other.
        this.ipInputEt = sendEditText;
        this.ipVoiceBt = imageView;
        this.ipSendBt = iconImage;
        this.ipCameraBtn = actionImage;
        this.ipCallBt = frameContainer;
        this.ipInputBtn = relativeLayout;
        this.pressTalkTv = hintText;
        this.ipStyleBtn = labelText;
        this.ipPlaceholderView = separatorView;
        this.bottomLayout = linearLayout;
        this.inputArea = shapeLayout;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }

    /**
     * parent may be null when attachToParent is false, but addView needs a non-null parent when it
     * is true.
     */
    public static LayoutInputViewNewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131624319, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup sets id first, so if the chain breaks at the twelfth lookup because iconImage's
     * ID is absent, id still holds that ID and the message names it; lookups after the missing one
     * never run. A view of another class under a required ID throws ClassCastException at its
     * cast.
     */
    public static LayoutInputViewNewBinding bind(View rootView) {
        int id = 2131428583;
        ShapeConstraintLayout shapeLayout = (ShapeConstraintLayout) rootView.findViewById(2131428583);
        if (shapeLayout != null) {
            id = 2131428585;
            View dividerView = rootView.findViewById(2131428585);
            if (dividerView != null) {
                id = 2131428590;
                ViewStub viewStub = (ViewStub) rootView.findViewById(2131428590);
                if (viewStub != null) {
                    id = 2131428604;
                    FrameLayout frameContainer = (FrameLayout) rootView.findViewById(2131428604);
                    if (frameContainer != null) {
                        id = 2131428605;
                        ImageView actionImage = (ImageView) rootView.findViewById(2131428605);
                        if (actionImage != null) {
                            id = 2131428606;
                            RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(2131428606);
                            if (relativeLayout != null) {
                                id = 2131428607;
                                FrameLayout containerLayout = (FrameLayout) rootView.findViewById(2131428607);
                                if (containerLayout != null) {
                                    id = 2131428608;
                                    InputPanelContainerFrameLayout inputPanel = (InputPanelContainerFrameLayout) rootView.findViewById(2131428608);
                                    if (inputPanel != null) {
                                        id = 2131428609;
                                        SendEditTextView sendEditText = (SendEditTextView) rootView.findViewById(2131428609);
                                        if (sendEditText != null) {
                                            id = 2131428612;
                                            View separatorView = rootView.findViewById(2131428612);
                                            if (separatorView != null) {
                                                id = 2131428613;
                                                LinearLayout linearLayout = (LinearLayout) rootView.findViewById(2131428613);
                                                if (linearLayout != null) {
                                                    id = 2131428614;
                                                    ImageView iconImage = (ImageView) rootView.findViewById(2131428614);
                                                    if (iconImage != null) {
                                                        id = 2131428615;
                                                        TextView labelText = (TextView) rootView.findViewById(2131428615);
                                                        if (labelText != null) {
                                                            id = 2131428616;
                                                            ImageView imageView = (ImageView) rootView.findViewById(2131428616);
                                                            if (imageView != null) {
                                                                // The root cast sits inside the chain, after
                                                                // imageView is found, so a root that is not a
                                                                // ConstraintLayout fails here with
                                                                // ClassCastException instead of the missing-view
                                                                // message.
                                                                ConstraintLayout rootLayout = (ConstraintLayout) rootView;
                                                                id = R.id.aiu;
                                                                TextView hintText = (TextView) rootView.findViewById(R.id.aiu);
                                                                if (hintText != null) {
                                                                    // rootLayout is passed as both the first and the
                                                                    // sixteenth argument, which makes rootView and
                                                                    // rootLayout one object.
                                                                    return new LayoutInputViewNewBinding(rootLayout, shapeLayout, dividerView, viewStub, frameContainer, actionImage, relativeLayout, containerLayout, inputPanel, sendEditText, separatorView, linearLayout, iconImage, labelText, imageView, rootLayout, hintText);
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
                        }
                    }
                }
            }
        }
        // getResourceName maps the ID left in id back to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
