/*
 * Binds a list-item layout with a ConstraintLayout root containing two divider views and title,
 * time and score text views. inflate creates the tree without attaching it and hands it to bind.
 * bind looks up the five children in a fixed order and either returns a binding with every field
 * non-null or throws.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;

public final class OralPracticeRecordsRvItemExtendBinding implements ViewBinding {
    /**
     * Both dividers are plain View fields, so their lookups have no cast.
     */
    public final View bottomDivider;
    public final ConstraintLayout rootView;
    public final TextView scoreText;
    public final TextView timeText;
    public final TextView titleText;
    public final View topDivider;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }

    private OralPracticeRecordsRvItemExtendBinding(ConstraintLayout rootView, View topDivider, View bottomDivider, TextView titleText, TextView timeText, TextView scoreText) {
        this.rootView = rootView;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.titleText = titleText;
        this.timeText = timeText;
        this.scoreText = scoreText;
    }

    /**
     * When attachToParent is true, the root is added to parent after inflation; a null parent in
     * that case throws NullPointerException at addView.
     */
    public static OralPracticeRecordsRvItemExtendBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131624475, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Worked case: if both dividers and the title are present but the time view is absent, i was
     * set to the time view's ID before its lookup, so the message names that ID and the score view
     * is never looked up.
     */
    public static OralPracticeRecordsRvItemExtendBinding bind(View rootView) {
        int i = R.id.adt;
        View topDivider = rootView.findViewById(R.id.adt);
        if (topDivider != null) {
            i = R.id.adu;
            View bottomDivider = rootView.findViewById(R.id.adu);
            if (bottomDivider != null) {
                i = R.id.adv;
                TextView titleText = (TextView) rootView.findViewById(R.id.adv);
                if (titleText != null) {
                    i = R.id.adw;
                    TextView timeText = (TextView) rootView.findViewById(R.id.adw);
                    if (timeText != null) {
                        i = R.id.adx;
                        TextView scoreText = (TextView) rootView.findViewById(R.id.adx);
                        if (scoreText != null) {
                            // The root is cast to ConstraintLayout only here, after all five
                            // children are found.
                            return new OralPracticeRecordsRvItemExtendBinding((ConstraintLayout) rootView, topDivider, bottomDivider, titleText, timeText, scoreText);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
