/*
 * Inflates or binds a ConstraintLayout-rooted video guide layout and keeps its loading image,
 * unfold text and SimpleVideoView in final fields. Both inflate overloads build the view tree,
 * attach it to the parent if asked, and then hand it to bind. bind looks up the three children in
 * order and throws, naming the first ID that comes back null.
 */
package com.bytedance.edu.tutor.tab.tutor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.player.SimpleVideoView;

public final class TutorTabVideoGuideLayoutBinding implements ViewBinding {
    public final ImageView ivLoading;
    public final ConstraintLayout rootLayout;
    public final TextView tvUnfold;
    public final SimpleVideoView videoView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootLayout;
    }

    private TutorTabVideoGuideLayoutBinding(ConstraintLayout rootView, ImageView ivLoading, TextView tvUnfold, SimpleVideoView videoView) {
        this.rootLayout = rootView;
        this.ivLoading = ivLoading;
        this.tvUnfold = tvUnfold;
        this.videoView = videoView;
    }

    public static TutorTabVideoGuideLayoutBinding inflate(LayoutInflater inflater) {
        // With no parent and no attach, the inflated root gets no layout params from a parent.
        return inflate(inflater, null, false);
    }

    public static TutorTabVideoGuideLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false lets parent supply layout params only, and attaching is done
        // explicitly below. When attachToParent is true, parent must be non-null or addView throws
        // NullPointerException.
        View root = inflater.inflate(2131624672, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TutorTabVideoGuideLayoutBinding bind(View rootView) {
        // i tracks the ID currently being looked up, so the exception names the first missing
        // view.
        int i = 2131428830;
        ImageView ivLoading = (ImageView) rootView.findViewById(2131428830);
        if (ivLoading != null) {
            i = R.id.am8;
            TextView tvUnfold = (TextView) rootView.findViewById(R.id.am8);
            if (tvUnfold != null) {
                i = R.id.azx;
                SimpleVideoView videoView = (SimpleVideoView) rootView.findViewById(R.id.azx);
                if (videoView != null) {
                    // The cast throws ClassCastException if the root is not a ConstraintLayout.
                    return new TutorTabVideoGuideLayoutBinding((ConstraintLayout) rootView, ivLoading, tvUnfold, videoView);
                }
            }
        }
        String name = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
