/*
 * Gathers a fragment container, a button, a query option view and an action bar from an inflated
 * ConstraintLayout. bind looks the four up by ID in order and throws on the first one missing. It
 * then casts the root and calls the private constructor; getRoot returns that root.
 */
package com.bytedance.edu.tutor.tab.tutor.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.tab.tutor.widget.QueryOptionCompat;
import com.bytedance.edu.tutor.tab.tutor.widget.TutorActionBar;
import com.edu.tutor.guix.button.TutorButton;

public final class TutorTabLayoutBinding implements ViewBinding {
    public final TutorActionBar actionBar;
    public final TutorButton actionButton;
    public final FragmentContainerView fragmentContainer;
    public final QueryOptionCompat queryOptionView;
    private final ConstraintLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }

    private TutorTabLayoutBinding(ConstraintLayout constraintLayout, FragmentContainerView fragmentContainerView, TutorButton tutorButton, QueryOptionCompat queryOptionCompat, TutorActionBar tutorActionBar) {
        this.rootView = constraintLayout;
        this.fragmentContainer = fragmentContainerView;
        this.actionButton = tutorButton;
        this.queryOptionView = queryOptionCompat;
        this.actionBar = tutorActionBar;
    }

    public static TutorTabLayoutBinding bind(View view) {
        // Order is oe, ber, ajn, ax9; if oe is absent the message names oe and none of the other
        // three are searched.
        int i = R.id.oe;
        FragmentContainerView fragmentContainerView = (FragmentContainerView) view.findViewById(R.id.oe);
        if (fragmentContainerView != null) {
            i = R.id.ber;
            TutorButton tutorButton = (TutorButton) view.findViewById(R.id.ber);
            if (tutorButton != null) {
                i = R.id.ajn;
                QueryOptionCompat queryOptionCompat = (QueryOptionCompat) view.findViewById(R.id.ajn);
                if (queryOptionCompat != null) {
                    // ax9 is also cast to FrameLayout in FragmentFullscreenKeyboardBinding; here
                    // the cast needs a TutorActionBar, so this bind fits only its own layout.
                    i = R.id.ax9;
                    TutorActionBar tutorActionBar = (TutorActionBar) view.findViewById(R.id.ax9);
                    if (tutorActionBar != null) {
                        // The root cast comes last, so a wrong root type raises ClassCastException
                        // only after all four children were found.
                        return new TutorTabLayoutBinding((ConstraintLayout) view, fragmentContainerView, tutorButton, queryOptionCompat, tutorActionBar);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
