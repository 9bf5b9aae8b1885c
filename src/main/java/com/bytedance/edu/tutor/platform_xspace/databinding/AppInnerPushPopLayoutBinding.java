/*
 * Binds the in-app push pop-up layout, whose root is a ShapeConstraintLayout holding an image view
 * wrapper, an action button and title and subtitle texts. inflate creates the view tree and bind
 * fetches each child by id, returning the binding or throwing with the first missing id.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper;
import com.edu.tutor.guix.button.TutorButton;
import com.edu.venus.ShapeConstraintLayout;

public final class AppInnerPushPopLayoutBinding implements ViewBinding {
    public final TutorButton actionButton;
    public final ShapeConstraintLayout contentLayout;
    public final SimpleDrawViewWrapper drawView;
    public final ShapeConstraintLayout rootView;
    public final TextView subtitleText;
    public final TextView titleText;

    @Override
    public View getRoot() {
        return this.rootView;
    }

    /**
     * bind passes the root view twice, so rootView and contentLayout refer to the same
     * ShapeConstraintLayout.
     */
    private AppInnerPushPopLayoutBinding(ShapeConstraintLayout shapeConstraintLayout, SimpleDrawViewWrapper simpleDrawViewWrapper, TutorButton tutorButton, ShapeConstraintLayout shapeConstraintLayout2, TextView textView, TextView textView2) {
        this.rootView = shapeConstraintLayout;
        this.drawView = simpleDrawViewWrapper;
        this.actionButton = tutorButton;
        this.contentLayout = shapeConstraintLayout2;
        this.titleText = textView;
        this.subtitleText = textView2;
    }

    public static AppInnerPushPopLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    public static AppInnerPushPopLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflating with attachToRoot false lets the parent supply layout parameters without
        // adding the view; when z is true the view is then added explicitly, which needs a
        // non-null viewGroup.
        View inflate = layoutInflater.inflate(2131624001, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static AppInnerPushPopLayoutBinding bind(View view) {
        // i starts at the button's id, so a missing button needs no extra assignment; every other
        // failing branch sets i to the id whose lookup returned null.
        int i = R.id.amu;
        SimpleDrawViewWrapper simpleDrawViewWrapper = (SimpleDrawViewWrapper) view.findViewById(2131428766);
        if (simpleDrawViewWrapper != null) {
            TutorButton tutorButton = (TutorButton) view.findViewById(R.id.amu);
            if (tutorButton != null) {
                // The root itself is cast, so bind must receive the layout's root view and not one
                // of its children.
                ShapeConstraintLayout shapeConstraintLayout = (ShapeConstraintLayout) view;
                TextView textView = (TextView) view.findViewById(R.id.aul);
                if (textView != null) {
                    TextView textView2 = (TextView) view.findViewById(R.id.axv);
                    if (textView2 != null) {
                        return new AppInnerPushPopLayoutBinding(shapeConstraintLayout, simpleDrawViewWrapper, tutorButton, shapeConstraintLayout, textView, textView2);
                    }
                    i = R.id.axv;
                } else {
                    i = R.id.aul;
                }
            }
        } else {
            i = 2131428766;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
