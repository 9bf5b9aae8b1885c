/*
 * Binds the views of a ConstraintLayout item layout to typed fields, so callers reach the image
 * wrapper, the text view and two guidelines without repeated lookups. inflate builds the view tree
 * and hands its root to bind, which looks up each child by ID and passes them to the private
 * constructor. Both containerLayout and functionCard end up pointing at the root layout itself, so
 * styling either one changes the root.
 */
package com.bytedance.edu.tutor.im.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper;

public final class ImCardMountFunctionCardChildItemLayoutBinding implements ViewBinding {
    public final ConstraintLayout containerLayout;
    /** The card that takes the option's background and clicks: the root itself. */
    public final ConstraintLayout functionCard;
    public final Guideline guidelineEnd;
    public final Guideline guidelineStart;
    public final SimpleDrawViewWrapper drawView;
    public final AppCompatTextView textView;
    public final ConstraintLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }

    /**
     * Private so that instances come only from bind; the single root ConstraintLayout is stored
     * three times, as rootView, containerLayout and functionCard.
     */
    private ImCardMountFunctionCardChildItemLayoutBinding(ConstraintLayout rootView, ConstraintLayout containerLayout, SimpleDrawViewWrapper drawView, AppCompatTextView textView, Guideline guidelineStart, Guideline guidelineEnd) {
        this.rootView = rootView;
        this.containerLayout = containerLayout;
        this.functionCard = rootView;
        this.drawView = drawView;
        this.textView = textView;
        this.guidelineStart = guidelineStart;
        this.guidelineEnd = guidelineEnd;
    }

    /**
     * Inflates against parent so its layout params apply, but attaches manually afterwards; with
     * attachToRoot true, parent must not be null, or addView throws a NullPointerException.
     */
    public static ImCardMountFunctionCardChildItemLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        View root = inflater.inflate(2131624262, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ImCardMountFunctionCardChildItemLayoutBinding bind(View rootView) {
        ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
        // i always holds the ID currently being looked up, so the exception below names the first
        // view that was missing; for example, if yx is found but yy is not, i is yy.
        int i = R.id.yx;
        SimpleDrawViewWrapper simpleDrawViewWrapper = (SimpleDrawViewWrapper) rootView.findViewById(R.id.yx);
        if (simpleDrawViewWrapper != null) {
            i = R.id.yy;
            AppCompatTextView appCompatTextView = (AppCompatTextView) rootView.findViewById(R.id.yy);
            if (appCompatTextView != null) {
                i = R.id.yz;
                Guideline guideline = (Guideline) rootView.findViewById(R.id.yz);
                if (guideline != null) {
                    Guideline guideline2 = (Guideline) rootView.findViewById(R.id.z0);
                    return new ImCardMountFunctionCardChildItemLayoutBinding(constraintLayout, constraintLayout, simpleDrawViewWrapper, appCompatTextView, guideline, guideline2);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
