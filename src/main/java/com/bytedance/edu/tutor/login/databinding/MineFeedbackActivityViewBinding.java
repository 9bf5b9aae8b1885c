/*
 * Binds the views of one layout to final typed fields: inflate builds the tree from a layout
 * resource and bind resolves eleven child views by id in a fixed order. Each lookup is nested in
 * the success of the previous one, and the first id not found is turned into a
 * NullPointerException that names its resource. A one-argument inflate gives a detached root, and
 * the root must be a ConstraintLayout.
 */
package com.bytedance.edu.tutor.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.edu.tutor.guix.button.TutorButton;
import com.edu.tutor.guix.navbar.TutorNavBar;
import com.edu.tutor.guix.widget.StatusBarSpace;

/**
 * Every field is final and set once by the private constructor, so a binding that exists never has
 * a null view.
 */
public final class MineFeedbackActivityViewBinding implements ViewBinding {
    public final AppCompatImageView backIcon;
    public final TextView counterText;
    public final FrameLayout contentFrame;
    public final EditText feedbackInput;
    public final RecyclerView feedbackList;
    public final TextView labelText;
    public final TutorNavBar navBar;
    /**
     * The same object bind received, cast to ConstraintLayout, and the value getRoot returns.
     */
    public final ConstraintLayout rootView;
    public final TutorButton submitButton;
    public final TextView subtitleText;
    public final StatusBarSpace topSpace;
    public final TextView titleText;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }

    /**
     * The arguments follow bind's lookup order, not the declaration order of the fields.
     */
    private MineFeedbackActivityViewBinding(ConstraintLayout rootView, TextView titleText, TextView subtitleText, TutorButton submitButton, EditText feedbackInput, RecyclerView feedbackList, AppCompatImageView backIcon, FrameLayout contentFrame, TutorNavBar navBar, StatusBarSpace topSpace, TextView labelText, TextView counterText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.submitButton = submitButton;
        this.feedbackInput = feedbackInput;
        this.feedbackList = feedbackList;
        this.backIcon = backIcon;
        this.contentFrame = contentFrame;
        this.navBar = navBar;
        this.topSpace = topSpace;
        this.labelText = labelText;
        this.counterText = counterText;
    }

    /**
     * Passes a null parent and false, so the root is not attached and gets no layout params built
     * from a parent.
     */
    public static MineFeedbackActivityViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent must be non-null when attachToParent is true, because addView is called on it.
     */
    public static MineFeedbackActivityViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The attach flag is always false here so the inflater only uses the parent to build
        // layout params; the attaching is done below with addView.
        View root = inflater.inflate(2131624396, parent, false);
        // The view is added before bind runs, so if bind throws, the parent still holds the new
        // view.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups search the subtree under rootView; ids such as R.id.aau and R.id.aq_ are also looked
     * up in other bindings, which works because each search stays inside its own root.
     */
    public static MineFeedbackActivityViewBinding bind(View rootView) {
        // id always holds the id of the lookup in progress; if titleText is missing, id is R.id.ti
        // when the chain falls through to the throw.
        int id = R.id.ti;
        TextView titleText = (TextView) rootView.findViewById(R.id.ti);
        if (titleText != null) {
            id = R.id.t4;
            TextView subtitleText = (TextView) rootView.findViewById(R.id.t4);
            if (subtitleText != null) {
                id = R.id.wn;
                TutorButton submitButton = (TutorButton) rootView.findViewById(R.id.wn);
                if (submitButton != null) {
                    id = R.id.wp;
                    EditText feedbackInput = (EditText) rootView.findViewById(R.id.wp);
                    if (feedbackInput != null) {
                        id = R.id.wq;
                        RecyclerView feedbackList = (RecyclerView) rootView.findViewById(R.id.wq);
                        if (feedbackList != null) {
                            // A literal resource id works the same as an R.id constant, since both
                            // are plain ints for findViewById and getResourceName.
                            id = 2131428652;
                            AppCompatImageView backIcon = (AppCompatImageView) rootView.findViewById(2131428652);
                            if (backIcon != null) {
                                id = 2131428829;
                                FrameLayout contentFrame = (FrameLayout) rootView.findViewById(2131428829);
                                if (contentFrame != null) {
                                    id = R.id.aau;
                                    TutorNavBar navBar = (TutorNavBar) rootView.findViewById(R.id.aau);
                                    if (navBar != null) {
                                        id = R.id.aq_;
                                        StatusBarSpace topSpace = (StatusBarSpace) rootView.findViewById(R.id.aq_);
                                        if (topSpace != null) {
                                            id = R.id.a41;
                                            TextView labelText = (TextView) rootView.findViewById(R.id.a41);
                                            if (labelText != null) {
                                                id = R.id.a42;
                                                TextView counterText = (TextView) rootView.findViewById(R.id.a42);
                                                if (counterText != null) {
                                                    // The cast is reached only when all eleven views
                                                    // exist, so a root of another type fails with
                                                    // ClassCastException, not with a missing-view error.
                                                    return new MineFeedbackActivityViewBinding((ConstraintLayout) rootView, titleText, subtitleText, submitButton, feedbackInput, feedbackList, backIcon, contentFrame, navBar, topSpace, labelText, counterText);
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
        // Turns the failing id into its full resource name for the message; an id with no entry
        // makes getResourceName throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
