/*
 * Binds a screen layout with a ConstraintLayout root. It holds an empty-state view, a content
 * FrameLayout, a Group, a skeleton section and a title bar that each have their own binding class,
 * a RecyclerView, a title text, a back icon and a title LinearLayout. Both inflate forms finish in
 * bind, which walks these nine lookups in order and binds the two nested sections as soon as their
 * views are found. It either returns a fully populated binding or throws a NullPointerException
 * naming the first ID that was absent.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView;

public final class OralPracticeSelectActivityBinding implements ViewBinding {
    public final ImageView backIcon;
    public final FrameLayout contentLayout;
    public final TutorBaseEmptyView emptyView;
    public final Group group;
    public final RecyclerView recyclerView;
    public final ConstraintLayout rootView;
    /**
     * Nested binding over the skeleton section, created in bind from the view found under its ID.
     */
    public final OralPracticeSelectSkeletonLayoutBinding skeletonBinding;
    public final TextView titleText;
    public final LinearLayout titleLayout;
    /**
     * Nested binding over the included title view; the records screen uses the same binding class
     * for its title.
     */
    public final OralPracticeTopTitleBinding titleBinding;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }

    private OralPracticeSelectActivityBinding(ConstraintLayout rootView, TutorBaseEmptyView emptyView, FrameLayout contentLayout, Group group, OralPracticeSelectSkeletonLayoutBinding skeletonBinding, OralPracticeTopTitleBinding titleBinding, RecyclerView recyclerView, TextView titleText, ImageView backIcon, LinearLayout titleLayout) {
        this.rootView = rootView;
        this.emptyView = emptyView;
        this.contentLayout = contentLayout;
        this.group = group;
        this.skeletonBinding = skeletonBinding;
        this.titleBinding = titleBinding;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.backIcon = backIcon;
        this.titleLayout = titleLayout;
    }

    public static OralPracticeSelectActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is never attached during inflation; the root is added afterwards when asked, so
     * bind receives the layout's own root. A null parent with attachToParent true throws at
     * addView.
     */
    public static OralPracticeSelectActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131624478, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Declared up front because it is assigned inside the if condition below.
     */
    public static OralPracticeSelectActivityBinding bind(View rootView) {
        View skeletonView;
        int i = R.id.ub;
        TutorBaseEmptyView emptyView = (TutorBaseEmptyView) rootView.findViewById(R.id.ub);
        if (emptyView != null) {
            i = R.id.flOralSelectContent;
            FrameLayout contentLayout = (FrameLayout) rootView.findViewById(R.id.flOralSelectContent);
            if (contentLayout != null) {
                i = 2131428419;
                Group group = (Group) rootView.findViewById(2131428419);
                // Short-circuit order matters here. i takes the skeleton's ID only after the group
                // is found, so a missing group is reported under the group's ID and a missing
                // skeleton under its own.
                if (group != null && (skeletonView = rootView.findViewById((i = 2131428563))) != null) {
                    // The skeleton and title sections are bound partway through the chain, before
                    // later views such as the list are checked. If a later view is missing, the
                    // throw discards these nested bindings.
                    OralPracticeSelectSkeletonLayoutBinding skeletonBinding = OralPracticeSelectSkeletonLayoutBinding.bind(skeletonView);
                    i = R.id.ael;
                    View titleView = rootView.findViewById(R.id.ael);
                    if (titleView != null) {
                        OralPracticeTopTitleBinding titleBinding = OralPracticeTopTitleBinding.bind(titleView);
                        i = R.id.aem;
                        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.aem);
                        if (recyclerView != null) {
                            i = R.id.aev;
                            TextView titleText = (TextView) rootView.findViewById(R.id.aev);
                            if (titleText != null) {
                                i = R.id.aew;
                                ImageView backIcon = (ImageView) rootView.findViewById(R.id.aew);
                                if (backIcon != null) {
                                    i = R.id.oral_practice_select_title_ll;
                                    LinearLayout titleLayout = (LinearLayout) rootView.findViewById(R.id.oral_practice_select_title_ll);
                                    if (titleLayout != null) {
                                        // Reached only once all nine lookups succeed; the root is
                                        // cast to ConstraintLayout here, last.
                                        return new OralPracticeSelectActivityBinding((ConstraintLayout) rootView, emptyView, contentLayout, group, skeletonBinding, titleBinding, recyclerView, titleText, backIcon, titleLayout);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // i still holds the ID of the lookup that returned null. If that ID is unknown,
        // getResourceName throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
