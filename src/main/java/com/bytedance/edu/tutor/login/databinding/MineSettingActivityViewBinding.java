/*
 * Binds eight child views of a ConstraintLayout root to final fields; inflate builds the tree from
 * a layout resource and bind resolves the children in a fixed order. Unlike the other bindings,
 * the root cast happens partway through the lookups and the same root object fills two fields,
 * rootView and containerLayout. The first missing id is reported through a NullPointerException
 * that names its resource.
 */
package com.bytedance.edu.tutor.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.edu.tutor.guix.button.TutorButton;
import com.edu.tutor.guix.navbar.TutorNavBar;
import com.edu.tutor.guix.widget.StatusBarSpace;

public final class MineSettingActivityViewBinding implements ViewBinding {
    /**
     * Refers to the same object as rootView, since bind passes the cast root for both parameters.
     */
    public final ConstraintLayout containerLayout;
    public final LinearLayout contentLayout;
    public final AppCompatImageView imageBack;
    public final TutorButton logoutButton;
    public final TutorNavBar navBar;
    public final RecyclerView recyclerView;
    public final ConstraintLayout rootView;
    public final StatusBarSpace statusBarSpace;
    public final TextView titleText;
    /**
     * Held as a plain View, so the lookup accepts whatever view type carries that id.
     */
    public final View topSpace;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }

    /**
     * Takes the root twice, as rootView and as containerLayout, and assigns both from the
     * arguments in bind's lookup order.
     */
    private MineSettingActivityViewBinding(ConstraintLayout rootView, LinearLayout contentLayout, TextView titleText, AppCompatImageView imageBack, TutorButton logoutButton, TutorNavBar navBar, RecyclerView recyclerView, ConstraintLayout containerLayout, View topSpace, StatusBarSpace statusBarSpace) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.imageBack = imageBack;
        this.logoutButton = logoutButton;
        this.navBar = navBar;
        this.recyclerView = recyclerView;
        this.containerLayout = containerLayout;
        this.topSpace = topSpace;
        this.statusBarSpace = statusBarSpace;
    }

    /**
     * Gives a detached root with no layout params from a parent.
     */
    public static MineSettingActivityViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent must be non-null when attachToParent is true, because addView is called on it
     * after inflating.
     */
    public static MineSettingActivityViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is always false here so the inflater only builds layout params from the parent;
        // the attaching happens separately below.
        View root = inflater.inflate(2131624400, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves the children inside rootView's subtree in a fixed order and stops at the first view
     * not found.
     */
    public static MineSettingActivityViewBinding bind(View rootView) {
        // id is updated before each lookup; for example, if the logout button is missing, id holds
        // its literal id when the flow reaches the throw.
        int id = R.id.gm;
        LinearLayout contentLayout = (LinearLayout) rootView.findViewById(R.id.gm);
        if (contentLayout != null) {
            id = R.id.s0;
            TextView titleText = (TextView) rootView.findViewById(R.id.s0);
            if (titleText != null) {
                id = 2131428652;
                AppCompatImageView imageBack = (AppCompatImageView) rootView.findViewById(2131428652);
                if (imageBack != null) {
                    id = 2131428857;
                    TutorButton logoutButton = (TutorButton) rootView.findViewById(2131428857);
                    if (logoutButton != null) {
                        id = R.id.aau;
                        TutorNavBar navBar = (TutorNavBar) rootView.findViewById(R.id.aau);
                        if (navBar != null) {
                            id = R.id.ao5;
                            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.ao5);
                            if (recyclerView != null) {
                                // The root is cast after the recyclerView lookup but before the
                                // last two, so a wrong root type throws ClassCastException even
                                // when topSpace or statusBarSpace is also missing.
                                ConstraintLayout containerLayout = (ConstraintLayout) rootView;
                                id = R.id.aq5;
                                View topSpace = rootView.findViewById(R.id.aq5);
                                if (topSpace != null) {
                                    id = R.id.aq_;
                                    StatusBarSpace statusBarSpace = (StatusBarSpace) rootView.findViewById(R.id.aq_);
                                    if (statusBarSpace != null) {
                                        // containerLayout goes in as the first argument and again
                                        // as the eighth, which gives two fields for one view.
                                        return new MineSettingActivityViewBinding(containerLayout, contentLayout, titleText, imageBack, logoutButton, navBar, recyclerView, containerLayout, topSpace, statusBarSpace);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Converts the failing id to its full resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
