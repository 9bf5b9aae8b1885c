/*
 * Binds a dialog layout whose root is a LinearLayout to three final fields: two TutorButtons and a
 * message TextView. bind looks them up by ID in order and throws NullPointerException naming the
 * first ID that is missing.
 */
package com.bytedance.edu.tutor.home.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.edu.tutor.guix.button.TutorButton;

public final class HomeDialogYouthBinding implements ViewBinding {
    public final TutorButton negativeButton;
    public final LinearLayout rootView;
    public final TextView messageText;
    public final TutorButton positiveButton;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }

    private HomeDialogYouthBinding(LinearLayout linearLayout, TutorButton tutorButton, TutorButton tutorButton2, TextView textView) {
        this.rootView = linearLayout;
        this.positiveButton = tutorButton;
        this.negativeButton = tutorButton2;
        this.messageText = textView;
    }

    /**
     * Only a bind entry point exists, so the caller must inflate the layout first. Through the
     * constructor's argument order, the first button found (R.id.jk) becomes positiveButton and
     * the second (R.id.jl) becomes negativeButton. i follows each lookup, so the exception names
     * the ID that failed.
     */
    public static HomeDialogYouthBinding bind(View view) {
        int i = R.id.jk;
        TutorButton tutorButton = (TutorButton) view.findViewById(R.id.jk);
        if (tutorButton != null) {
            i = R.id.jl;
            TutorButton tutorButton2 = (TutorButton) view.findViewById(R.id.jl);
            if (tutorButton2 != null) {
                i = R.id.a2x;
                TextView textView = (TextView) view.findViewById(R.id.a2x);
                if (textView != null) {
                    return new HomeDialogYouthBinding((LinearLayout) view, tutorButton, tutorButton2, textView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
