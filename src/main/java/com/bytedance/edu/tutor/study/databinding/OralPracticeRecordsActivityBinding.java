/*
 * Binds a layout with a LinearLayout root holding an empty-state view, a title bar bound through
 * OralPracticeTopTitleBinding, a SmartRefreshLayout, a RecyclerView and a bottom view. The
 * one-argument inflate passes a null parent and no attach. Both inflate forms end in bind, which
 * checks the children in order and throws with the name of the first one that is absent.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class OralPracticeRecordsActivityBinding implements ViewBinding {
    public final View bottomView;
    public final TutorBaseEmptyView emptyView;
    public final SmartRefreshLayout refreshLayout;
    public final RecyclerView recyclerView;
    public final LinearLayout rootView;
    public final OralPracticeTopTitleBinding titleBinding;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }

    private OralPracticeRecordsActivityBinding(LinearLayout rootView, TutorBaseEmptyView emptyView, OralPracticeTopTitleBinding titleBinding, SmartRefreshLayout refreshLayout, RecyclerView recyclerView, View bottomView) {
        this.rootView = rootView;
        this.emptyView = emptyView;
        this.titleBinding = titleBinding;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.bottomView = bottomView;
    }

    /**
     * Passing null with attach false skips the addView call, so this form needs no parent. The
     * inflated root then gets no layout params from a parent.
     */
    public static OralPracticeRecordsActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static OralPracticeRecordsActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131624474, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static OralPracticeRecordsActivityBinding bind(View rootView) {
        View titleView;
        View bottomView;
        int i = R.id.ub;
        TutorBaseEmptyView emptyView = (TutorBaseEmptyView) rootView.findViewById(R.id.ub);
        // The title view's ID is assigned to i inside the condition, so it is recorded only after
        // the empty view is found. Short-circuiting keeps i on the empty view's ID when that view
        // is the missing one.
        if (emptyView != null && (titleView = rootView.findViewById((i = R.id.ady))) != null) {
            // The nested title binding is built before the refresh layout and list are checked, so
            // any failure from this nested bind comes before theirs.
            OralPracticeTopTitleBinding titleBinding = OralPracticeTopTitleBinding.bind(titleView);
            i = R.id.adz;
            SmartRefreshLayout refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.adz);
            if (refreshLayout != null) {
                i = R.id.ad0;
                RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.ad0);
                // Same inline assignment as above: i moves to the bottom view's ID only if the
                // list was found.
                if (recyclerView != null && (bottomView = rootView.findViewById((i = R.id.aq_))) != null) {
                    return new OralPracticeRecordsActivityBinding((LinearLayout) rootView, emptyView, titleBinding, refreshLayout, recyclerView, bottomView);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
