/*
 * Turns an inflated label-panel layout into an object holding typed references to its views, so
 * callers need not call findViewById themselves. inflate builds the layout from a fixed layout id,
 * optionally attaches it to a parent, and hands it to bind. bind looks up fifteen child views by
 * id in a fixed order and stops at the first one that is absent, throwing an exception that names
 * that id. Only when all fifteen are found does it call the private constructor, which stores each
 * view once under its primary name and a second time, for eight of them, under an alias name.
 * Every field is final, so a binding never changes after it is built.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.edu.tutor.guix.button.TutorButton;
import com.edu.tutor.guix.widget.TutorLoadingView;
import com.edu.venus.ShapeRelativeLayout;

/**
 * One instance is built per inflated view tree, and its fields point into that tree; it holds no
 * other state.
 */
public final class WrongQuestionLabelFragmentLayoutBinding implements ViewBinding {
    public final View dividerView;
    public final FrameLayout frameLayout;
    public final ImageView iconImage;
    public final ImageView iconImage6;
    public final LinearLayout linearLayout;
    public final LinearLayout linearLayout2;
    public final ImageView loadImage;
    public final TutorLoadingView loadingView;
    public final EditText questionEditText;
    public final RecyclerView recyclerView;
    /**
     * The root is the RelativeLayout that bind receives, not one of the looked-up children.
     */
    public final RelativeLayout rootLayout;
    public final View separatorView;
    public final ConstraintLayout shapflyout;
    public final ShapeRelativeLayout shaperelatively;
    public final TutorButton submitButton;
    public final TextView titleTextView;
    // The label panel reads these views under the names below; each is the same view as its field above.
    public final ImageView closeSheetView;
    public final ConstraintLayout constraintLayout;
    public final TutorButton submit;
    public final LinearLayout checkAllContainer;
    public final EditText inputEditText;
    public final ImageView inputSendIv;
    public final ImageView inputCloseIv;
    public final ShapeRelativeLayout inputContainer;

    @Override
    public View getRoot() {
        return this.rootLayout;
    }

    /**
     * Private, so bind is the only way to build an instance; parameters come in a different order
     * from the field declarations, so the argument list in bind must keep this exact order, for
     * example linearLayout22 receives the second LinearLayout found under R.id.mg.
     */
    private WrongQuestionLabelFragmentLayoutBinding(RelativeLayout rootView, LinearLayout linearLayout,
            LinearLayout linearLayout22, View dividerView, ImageView iconImage, View separatorView,
            ImageView loadImage, ShapeRelativeLayout shaperelatively, EditText questionEditText,
            ImageView iconImage6, TutorLoadingView loadingView, RecyclerView recyclerView,
            ConstraintLayout shapflyout, TutorButton submitButton, FrameLayout frameLayout,
            TextView titleTextView) {
        this.rootLayout = rootView;
        this.linearLayout = linearLayout;
        this.linearLayout2 = linearLayout22;
        this.dividerView = dividerView;
        this.iconImage = iconImage;
        this.separatorView = separatorView;
        this.loadImage = loadImage;
        this.shaperelatively = shaperelatively;
        this.questionEditText = questionEditText;
        this.iconImage6 = iconImage6;
        this.loadingView = loadingView;
        this.recyclerView = recyclerView;
        this.shapflyout = shapflyout;
        this.submitButton = submitButton;
        this.frameLayout = frameLayout;
        this.titleTextView = titleTextView;
        // Each alias is assigned the same object as its primary field, so if a primary assignment
        // or parameter is changed, the matching alias line here must change with it or the two
        // names will point at different views.
        this.closeSheetView = iconImage;
        this.constraintLayout = shapflyout;
        this.submit = submitButton;
        this.checkAllContainer = linearLayout22;
        this.inputEditText = questionEditText;
        this.inputSendIv = iconImage6;
        this.inputCloseIv = loadImage;
        this.inputContainer = shaperelatively;
    }

    public static WrongQuestionLabelFragmentLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The layout is always inflated with attachToParent false and attached by hand below, so
        // parent is used only for layout parameters here; when attachToParent is true, parent must
        // be non-null or addView throws.
        View view = inflater.inflate(2131624767, parent, false);
        if (attachToParent) {
            // The view is added before bind runs, so if bind throws, the half-built view stays
            // attached to parent.
            parent.addView(view);
        }
        // The caller gets the same binding whether or not the view was attached.
        return bind(view);
    }

    /**
     * Needs a RelativeLayout as the root of view, and fifteen specific descendants reachable from
     * it; returns a new binding on success and never returns null.
     */
    public static WrongQuestionLabelFragmentLayoutBinding bind(View view) {
        // i holds the id of the view being looked up, reported if it is missing
        int i = R.id.iw;
        // findViewById searches view and all its descendants, and each nested if only runs when
        // the previous lookup succeeded, so the first missing view ends the search.
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.iw);
        if (linearLayout != null) {
            i = R.id.mg;
            LinearLayout linearLayout2 = (LinearLayout) view.findViewById(R.id.mg);
            if (linearLayout2 != null) {
                i = R.id.mh;
                View dividerView = view.findViewById(R.id.mh);
                if (dividerView != null) {
                    // Some ids here are int literals rather than R.id names, so they will not
                    // follow a change to the layout's ids and must be edited by hand.
                    i = 2131427897;
                    ImageView iconImage = (ImageView) view.findViewById(2131427897);
                    if (iconImage != null) {
                        i = R.id.sj;
                        View separatorView = view.findViewById(R.id.sj);
                        if (separatorView != null) {
                            i = 2131428575;
                            ImageView loadImage = (ImageView) view.findViewById(2131428575);
                            if (loadImage != null) {
                                i = 2131428576;
                                ShapeRelativeLayout shaperelatively = (ShapeRelativeLayout) view.findViewById(2131428576);
                                if (shaperelatively != null) {
                                    i = 2131428578;
                                    EditText questionEditText = (EditText) view.findViewById(2131428578);
                                    if (questionEditText != null) {
                                        i = 2131428581;
                                        ImageView iconImage6 = (ImageView) view.findViewById(2131428581);
                                        if (iconImage6 != null) {
                                            i = 2131428826;
                                            TutorLoadingView loadingView = (TutorLoadingView) view.findViewById(2131428826);
                                            if (loadingView != null) {
                                                i = R.id.ali;
                                                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.ali);
                                                if (recyclerView != null) {
                                                    i = R.id.am9;
                                                    ConstraintLayout shapflyout = (ConstraintLayout) view.findViewById(R.id.am9);
                                                    if (shapflyout != null) {
                                                        i = R.id.at_;
                                                        TutorButton submitButton = (TutorButton) view.findViewById(R.id.at_);
                                                        if (submitButton != null) {
                                                            i = 2131429960;
                                                            FrameLayout frameLayout = (FrameLayout) view.findViewById(2131429960);
                                                            if (frameLayout != null) {
                                                                i = R.id.ayt;
                                                                TextView titleTextView = (TextView) view.findViewById(R.id.ayt);
                                                                if (titleTextView != null) {
                                                                    // The root is cast without a check, so a root of any
                                                                    // other type throws ClassCastException here rather
                                                                    // than the missing-view exception below.
                                                                    return new WrongQuestionLabelFragmentLayoutBinding((RelativeLayout) view,
                                                                            linearLayout, linearLayout2, dividerView, iconImage, separatorView, loadImage,
                                                                            shaperelatively, questionEditText, iconImage6, loadingView, recyclerView, shapflyout, submitButton,
                                                                            frameLayout, titleTextView);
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
        // Reached only when a lookup returned null; i then holds that lookup's id, for example
        // with iw and mg found but mh absent, i equals R.id.mh and its resource name is reported.
        String missingId = view.getResources().getResourceName(i);
        // The message is the fixed prefix followed by the full resource name, so the log shows
        // which view in the layout was missing.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
