/*
 * Holds typed references to the views of a settings layout with two SwitchStatusCardView cards, a
 * nav bar with a back button and two spacing views. A caller passes an already inflated root to
 * bind, which looks up each child by id in a fixed order. It either builds the binding or throws,
 * naming the first id it could not find. getRoot then returns that same root.
 */
package com.bytedance.edu.tutor.login.databinding;

import android.view.View;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.login.widget.SwitchStatusCardView;
import com.edu.tutor.guix.navbar.TutorNavBar;
import com.edu.tutor.guix.widget.StatusBarSpace;

public final class MineSettingSwitchStatusFragmentBinding implements ViewBinding {
    public final SwitchStatusCardView card1;
    public final SwitchStatusCardView card2;
    public final AppCompatImageView backButton;
    public final TutorNavBar navBar;
    public final ConstraintLayout rootLayout;
    public final Space spacer;
    public final StatusBarSpace statusBarSpace;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return rootLayout;
    }

    /**
     * Private, so instances come only from bind, and only after every view has been found
     * non-null.
     */
    private MineSettingSwitchStatusFragmentBinding(ConstraintLayout rootLayout, SwitchStatusCardView card1, SwitchStatusCardView card2, AppCompatImageView backButton, TutorNavBar navBar, Space spacer, StatusBarSpace statusBarSpace) {
        this.rootLayout = rootLayout;
        this.card1 = card1;
        this.card2 = card2;
        this.backButton = backButton;
        this.navBar = navBar;
        this.spacer = spacer;
        this.statusBarSpace = statusBarSpace;
    }

    /**
     * rootView must be the layout's ConstraintLayout, since it is cast to that type. findViewById
     * searches the whole subtree, so a matching id anywhere below the root satisfies a lookup.
     */
    public static MineSettingSwitchStatusFragmentBinding bind(View rootView) {
        // id always holds the view being looked up. When a null check falls through, it still
        // names the first missing view.
        int id = R.id.card1;
        SwitchStatusCardView card1 = (SwitchStatusCardView) rootView.findViewById(R.id.card1);
        if (card1 != null) {
            id = R.id.card2;
            SwitchStatusCardView card2 = (SwitchStatusCardView) rootView.findViewById(R.id.card2);
            if (card2 != null) {
                id = 2131428652;
                AppCompatImageView backButton = (AppCompatImageView) rootView.findViewById(2131428652);
                if (backButton != null) {
                    id = R.id.aau;
                    TutorNavBar navBar = (TutorNavBar) rootView.findViewById(R.id.aau);
                    if (navBar != null) {
                        id = R.id.aq5;
                        Space spacer = (Space) rootView.findViewById(R.id.aq5);
                        if (spacer != null) {
                            id = R.id.aq_;
                            StatusBarSpace statusBarSpace = (StatusBarSpace) rootView.findViewById(R.id.aq_);
                            if (statusBarSpace != null) {
                                return new MineSettingSwitchStatusFragmentBinding((ConstraintLayout) rootView, card1, card2, backButton, navBar, spacer, statusBarSpace);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the remembered id into a
        // readable name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
