/*
 * Gathers two buttons, an image and two text views from an inflated ConstraintLayout into final
 * fields. bind looks up five children by ID in a fixed order and throws on the first one missing.
 * The constructor stores each button and the description text under two field names, so both names
 * point at one widget.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.edu.tutor.guix.button.TutorButton;

public final class ViewOralPracticePauseBinding implements ViewBinding {
    public final TutorButton primaryButton;
    public final TutorButton secondaryButton;
    private final ConstraintLayout rootView;
    public final TextView descriptionText;
    public final ImageView imageView;
    public final TextView titleText;
    /** The practice page names the buttons and the message by their roles: keep going, finish, how many are left. */
    public final TutorButton btnContinue;
    public final TutorButton btnFinish;
    public final TextView messageText;

    @Override
    public View getRoot() {
        return this.rootView;
    }

    private ViewOralPracticePauseBinding(ConstraintLayout constraintLayout, TutorButton tutorButton, TutorButton tutorButton2, ImageView imageView, TextView textView, TextView textView2) {
        this.rootView = constraintLayout;
        this.primaryButton = tutorButton;
        this.secondaryButton = tutorButton2;
        this.imageView = imageView;
        this.titleText = textView;
        this.descriptionText = textView2;
        // These three repeat the assignments to primaryButton, secondaryButton and
        // descriptionText, so a listener or text set through either name lands on the same view.
        this.btnContinue = tutorButton;
        this.btnFinish = tutorButton2;
        this.messageText = textView2;
    }

    public static ViewOralPracticePauseBinding bind(View view) {
        // Lookup order is hr, hw, ht, a36, b1c; if hr and hw exist but ht does not, i is ht when
        // the throw is reached and the last two are skipped.
        int i = R.id.hr;
        TutorButton tutorButton = (TutorButton) view.findViewById(R.id.hr);
        if (tutorButton != null) {
            i = R.id.hw;
            TutorButton tutorButton2 = (TutorButton) view.findViewById(R.id.hw);
            if (tutorButton2 != null) {
                i = R.id.ht;
                ImageView imageView = (ImageView) view.findViewById(R.id.ht);
                if (imageView != null) {
                    i = R.id.a36;
                    TextView textView = (TextView) view.findViewById(R.id.a36);
                    if (textView != null) {
                        i = R.id.b1c;
                        TextView textView2 = (TextView) view.findViewById(R.id.b1c);
                        if (textView2 != null) {
                            // The root is cast only after all five children are found, so a root
                            // that is not a ConstraintLayout fails with ClassCastException, not
                            // with the missing-view exception.
                            return new ViewOralPracticePauseBinding((ConstraintLayout) view, tutorButton, tutorButton2, imageView, textView, textView2);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
