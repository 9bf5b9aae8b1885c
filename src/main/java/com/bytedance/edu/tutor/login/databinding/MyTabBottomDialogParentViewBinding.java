/*
 * Binds the views of a bottom dialog layout: a title and an action text, a close button, a
 * LinearLayout for content and two spacers. bind checks six children in order, from the top spacer
 * to the action text. It either returns a binding over the ConstraintLayout root or throws a
 * NullPointerException naming the first absent id.
 */
package com.bytedance.edu.tutor.login.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;

public final class MyTabBottomDialogParentViewBinding implements ViewBinding {
    public final AppCompatTextView actionText;
    public final Space bottomSpace;
    public final LinearLayout contentLayout;
    public final AppCompatImageView closeButton;
    public final ConstraintLayout rootLayout;
    public final Space topSpace;
    public final TextView titleText;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return rootLayout;
    }

    /**
     * Arguments follow bind's lookup order, not the field order. The two Space parameters share a
     * type, so swapping them would compile and silently exchange topSpace and bottomSpace.
     */
    private MyTabBottomDialogParentViewBinding(ConstraintLayout rootLayout, Space topSpace, LinearLayout contentLayout, AppCompatImageView closeButton, Space bottomSpace, TextView titleText, AppCompatTextView actionText) {
        this.rootLayout = rootLayout;
        this.topSpace = topSpace;
        this.contentLayout = contentLayout;
        this.closeButton = closeButton;
        this.bottomSpace = bottomSpace;
        this.titleText = titleText;
        this.actionText = actionText;
    }

    /**
     * rootView must be a ConstraintLayout. The cast happens only after all six children are found,
     * so a missing child is reported before a wrong root type is.
     */
    public static MyTabBottomDialogParentViewBinding bind(View rootView) {
        // Updated before each lookup, so the exception below names the first child that was null.
        int id = R.id.g9;
        Space topSpace = (Space) rootView.findViewById(R.id.g9);
        if (topSpace != null) {
            id = R.id.n_;
            LinearLayout contentLayout = (LinearLayout) rootView.findViewById(R.id.n_);
            if (contentLayout != null) {
                id = 2131428643;
                AppCompatImageView closeButton = (AppCompatImageView) rootView.findViewById(2131428643);
                if (closeButton != null) {
                    id = R.id.aq5;
                    Space bottomSpace = (Space) rootView.findViewById(R.id.aq5);
                    if (bottomSpace != null) {
                        id = R.id.axv;
                        TextView titleText = (TextView) rootView.findViewById(R.id.axv);
                        if (titleText != null) {
                            id = R.id.a2b;
                            AppCompatTextView actionText = (AppCompatTextView) rootView.findViewById(R.id.a2b);
                            if (actionText != null) {
                                return new MyTabBottomDialogParentViewBinding((ConstraintLayout) rootView, topSpace, contentLayout, closeButton, bottomSpace, titleText, actionText);
                            }
                        }
                    }
                }
            }
        }
        // Only reached after some lookup returned null. The message carries the resource name of
        // that id.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
