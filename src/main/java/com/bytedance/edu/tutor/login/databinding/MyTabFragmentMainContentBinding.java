/*
 * Binds the main content of a profile-style tab: an avatar, name, grade and region texts, two
 * MyTabTaskCardView cards, a settings icon, a RecyclerView of options, three Flow helpers,
 * dividers and spacers. bind finds twenty children by id, one after another, and builds the
 * binding only if every one is present. Otherwise it throws, naming the first missing id. The root
 * ConstraintLayout is stored twice, as rootLayout and innerLayout, and flow3 is stored twice, as
 * flow3 and vRegionGradeMask. Callers can therefore reach the same view through either field.
 */
package com.bytedance.edu.tutor.login.databinding;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.login.widget.MyTabTaskCardView;
import com.edu.tutor.guix.avatar.AvatarWidget;

public final class MyTabFragmentMainContentBinding implements ViewBinding {
    public final AvatarWidget avatar;
    public final Space cardGapSpace;
    /**
     * Typed as plain View, so bind accepts any view class under these ids without a cast.
     */
    public final View divider1;
    public final View divider2;
    public final View divider3;
    public final View footerDivider;
    public final Flow flow1;
    public final Flow flow2;
    public final Flow flow3;
    public final Space headerSpace;
    /**
     * Filled with the same object as rootLayout, so changes made through either field land on one
     * view.
     */
    public final ConstraintLayout innerLayout;
    public final RecyclerView optionsList;
    /**
     * Plain View like the dividers: any view class with this id passes bind.
     */
    public final View regionAndGradeIcon;
    public final ConstraintLayout rootLayout;
    public final AppCompatImageView settingsIcon;
    public final Space space1;
    public final Space space2;
    public final MyTabTaskCardView taskCard1;
    public final MyTabTaskCardView taskCard2;
    public final TextView userGrade;
    public final TextView userName;
    public final TextView userRegion;
    /** The click area over region and grade: the third flow, which the fragment also finds by id. */
    public final View vRegionGradeMask;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return rootLayout;
    }

    /**
     * The parameter list is long, and neighbouring parameters often share a type (View, Space,
     * Flow, TextView). An argument out of order compiles but binds the wrong view to a field.
     */
    private MyTabFragmentMainContentBinding(ConstraintLayout rootLayout, Space headerSpace, MyTabTaskCardView taskCard1, MyTabTaskCardView taskCard2, View divider1, Flow flow1, View divider2, View divider3, Flow flow2, AppCompatImageView settingsIcon, Flow flow3, ConstraintLayout innerLayout, RecyclerView optionsList, View regionAndGradeIcon, Space space1, Space space2, Space cardGapSpace, AvatarWidget avatar, TextView userGrade, TextView userName, TextView userRegion, View footerDivider) {
        this.rootLayout = rootLayout;
        this.headerSpace = headerSpace;
        this.taskCard1 = taskCard1;
        this.taskCard2 = taskCard2;
        this.divider1 = divider1;
        this.flow1 = flow1;
        this.divider2 = divider2;
        this.divider3 = divider3;
        this.flow2 = flow2;
        this.settingsIcon = settingsIcon;
        this.flow3 = flow3;
        this.innerLayout = innerLayout;
        this.optionsList = optionsList;
        this.regionAndGradeIcon = regionAndGradeIcon;
        this.space1 = space1;
        this.space2 = space2;
        this.cardGapSpace = cardGapSpace;
        this.avatar = avatar;
        this.userGrade = userGrade;
        this.userName = userName;
        this.userRegion = userRegion;
        this.footerDivider = footerDivider;
        // No separate lookup: this alias adds no required id to bind. The layout needs only the
        // flow3 id to fill both fields.
        this.vRegionGradeMask = flow3;
    }

    /**
     * Lookups run in a fixed order, and each one is nested inside the previous null check. Only
     * the first missing view is ever reported, even if several are absent.
     */
    public static MyTabFragmentMainContentBinding bind(View rootView) {
        // Set before every lookup, so when a check fails it still holds the id that came back
        // null.
        int id = R.id.gt;
        Space headerSpace = (Space) rootView.findViewById(R.id.gt);
        if (headerSpace != null) {
            id = R.id.card1;
            MyTabTaskCardView taskCard1 = (MyTabTaskCardView) rootView.findViewById(R.id.card1);
            if (taskCard1 != null) {
                id = R.id.card2;
                MyTabTaskCardView taskCard2 = (MyTabTaskCardView) rootView.findViewById(R.id.card2);
                if (taskCard2 != null) {
                    id = R.id.q7;
                    View divider1 = rootView.findViewById(R.id.q7);
                    if (divider1 != null) {
                        id = R.id.x1;
                        Flow flow1 = (Flow) rootView.findViewById(R.id.x1);
                        if (flow1 != null) {
                            id = R.id.x4;
                            View divider2 = rootView.findViewById(R.id.x4);
                            if (divider2 != null) {
                                id = R.id.x5;
                                View divider3 = rootView.findViewById(R.id.x5);
                                if (divider3 != null) {
                                    id = R.id.x6;
                                    Flow flow2 = (Flow) rootView.findViewById(R.id.x6);
                                    if (flow2 != null) {
                                        id = 2131428645;
                                        AppCompatImageView settingsIcon = (AppCompatImageView) rootView.findViewById(2131428645);
                                        if (settingsIcon != null) {
                                            id = 2131428808;
                                            Flow flow3 = (Flow) rootView.findViewById(2131428808);
                                            if (flow3 != null) {
                                                // The root is cast midway through the chain. A root
                                                // that is not a ConstraintLayout therefore throws
                                                // ClassCastException only after the first ten
                                                // children are found. A child missing among those
                                                // ten is reported first as a NullPointerException.
                                                ConstraintLayout rootLayout = (ConstraintLayout) rootView;
                                                id = R.id.optionsList;
                                                RecyclerView optionsList = (RecyclerView) rootView.findViewById(R.id.optionsList);
                                                if (optionsList != null) {
                                                    id = R.id.regionAndGradeIc;
                                                    View regionAndGradeIcon = rootView.findViewById(R.id.regionAndGradeIc);
                                                    if (regionAndGradeIcon != null) {
                                                        id = R.id.aq5;
                                                        // space1 is found under the same id that the other
                                                        // bindings in this package use for their spacer or
                                                        // bottom spacer. findViewById is scoped to this
                                                        // root, so reuse across layouts does not clash.
                                                        Space space1 = (Space) rootView.findViewById(R.id.aq5);
                                                        if (space1 != null) {
                                                            id = R.id.aq7;
                                                            Space space2 = (Space) rootView.findViewById(R.id.aq7);
                                                            if (space2 != null) {
                                                                id = R.id.spaceCardGap;
                                                                Space cardGapSpace = (Space) rootView.findViewById(R.id.spaceCardGap);
                                                                if (cardGapSpace != null) {
                                                                    id = R.id.a46;
                                                                    AvatarWidget avatar = (AvatarWidget) rootView.findViewById(R.id.a46);
                                                                    if (avatar != null) {
                                                                        id = R.id.userGrade;
                                                                        TextView userGrade = (TextView) rootView.findViewById(R.id.userGrade);
                                                                        if (userGrade != null) {
                                                                            id = R.id.a47;
                                                                            TextView userName = (TextView) rootView.findViewById(R.id.a47);
                                                                            if (userName != null) {
                                                                                id = R.id.userRegion;
                                                                                TextView userRegion = (TextView) rootView.findViewById(R.id.userRegion);
                                                                                if (userRegion != null) {
                                                                                    id = R.id.a5c;
                                                                                    View footerDivider = rootView.findViewById(R.id.a5c);
                                                                                    if (footerDivider != null) {
                                                                                        // rootLayout is passed twice, in the first and
                                                                                        // twelfth positions, filling both rootLayout and
                                                                                        // innerLayout.
                                                                                        return new MyTabFragmentMainContentBinding(rootLayout, headerSpace, taskCard1, taskCard2, divider1, flow1, divider2, divider3, flow2, settingsIcon, flow3, rootLayout, optionsList, regionAndGradeIcon, space1, space2, cardGapSpace, avatar, userGrade, userName, userRegion, footerDivider);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if the name text is absent, id was last set to R.id.a47 just before its null
        // check. The message therefore carries that resource's name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
