/*
 * Binds a message center screen: a nav bar with a back button, a SmartRefreshLayout with a refresh
 * footer, a RecyclerView, an empty-state view and two spacers. inflate builds the view tree from a
 * fixed layout resource and hands it to bind. bind finds each child by id and either returns the
 * binding or throws, naming the first missing id. The inflated ConstraintLayout is stored as both
 * rootLayout and contentLayout, so both fields and getRoot lead to one view.
 */
package com.bytedance.edu.tutor.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.edu.tutor.guix.navbar.TutorNavBar;
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView;
import com.edu.tutor.guix.refresh.CommonRefreshFooter;
import com.edu.tutor.guix.widget.StatusBarSpace;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class MyTabMessageCenterActivityViewBinding implements ViewBinding {
    public final ConstraintLayout contentLayout;
    public final TutorBaseEmptyView emptyView;
    public final AppCompatImageView backButton;
    public final RecyclerView messageList;
    public final TutorNavBar navBar;
    public final ConstraintLayout rootLayout;
    public final CommonRefreshFooter refreshFooter;
    public final SmartRefreshLayout refreshLayout;
    public final Space spacer;
    public final StatusBarSpace statusBarSpace;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return rootLayout;
    }

    /**
     * Arguments follow bind's lookup order. rootLayout and contentLayout receive the same object
     * from bind.
     */
    private MyTabMessageCenterActivityViewBinding(ConstraintLayout rootLayout, TutorBaseEmptyView emptyView, CommonRefreshFooter refreshFooter, AppCompatImageView backButton, RecyclerView messageList, TutorNavBar navBar, SmartRefreshLayout refreshLayout, ConstraintLayout contentLayout, Space spacer, StatusBarSpace statusBarSpace) {
        this.rootLayout = rootLayout;
        this.emptyView = emptyView;
        this.refreshFooter = refreshFooter;
        this.backButton = backButton;
        this.messageList = messageList;
        this.navBar = navBar;
        this.refreshLayout = refreshLayout;
        this.contentLayout = contentLayout;
        this.spacer = spacer;
        this.statusBarSpace = statusBarSpace;
    }

    /**
     * Uses no parent and no attaching. The root's layout params are then not resolved against a
     * container, and the caller must add the view itself.
     */
    public static MyTabMessageCenterActivityViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToRoot is true, parent must be non-null, since addView is called on it directly.
     * Inflation itself always passes false and attaches by hand afterwards, so the binding's root
     * is the inflated view in both cases, never the parent.
     */
    public static MyTabMessageCenterActivityViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        View root = inflater.inflate(2131624436, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Same pattern as the other bindings. Children are checked in a fixed order, and the first
     * null stops the chain and is the one reported.
     */
    public static MyTabMessageCenterActivityViewBinding bind(View rootView) {
        // Tracks the id being looked up, for the exception message if a check fails.
        int id = R.id.ua;
        TutorBaseEmptyView emptyView = (TutorBaseEmptyView) rootView.findViewById(R.id.ua);
        if (emptyView != null) {
            id = R.id.yd;
            CommonRefreshFooter refreshFooter = (CommonRefreshFooter) rootView.findViewById(R.id.yd);
            if (refreshFooter != null) {
                id = 2131428652;
                AppCompatImageView backButton = (AppCompatImageView) rootView.findViewById(2131428652);
                if (backButton != null) {
                    id = 2131428937;
                    RecyclerView messageList = (RecyclerView) rootView.findViewById(2131428937);
                    if (messageList != null) {
                        id = R.id.aau;
                        TutorNavBar navBar = (TutorNavBar) rootView.findViewById(R.id.aau);
                        if (navBar != null) {
                            id = R.id.alp;
                            SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.alp);
                            if (refreshLayout != null) {
                                // The cast comes after six children are found. A wrong root type
                                // throws ClassCastException only if those six exist.
                                ConstraintLayout rootLayout = (ConstraintLayout) rootView;
                                id = R.id.aq5;
                                Space spacer = (Space) rootView.findViewById(R.id.aq5);
                                if (spacer != null) {
                                    id = R.id.aq_;
                                    StatusBarSpace statusBarSpace = (StatusBarSpace) rootView.findViewById(R.id.aq_);
                                    if (statusBarSpace != null) {
                                        // The root is passed twice: once for rootLayout and once
                                        // for contentLayout.
                                        return new MyTabMessageCenterActivityViewBinding(rootLayout, emptyView, refreshFooter, backButton, messageList, navBar, refreshLayout, rootLayout, spacer, statusBarSpace);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached after a null lookup. getResourceName turns the last id tried into its name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
