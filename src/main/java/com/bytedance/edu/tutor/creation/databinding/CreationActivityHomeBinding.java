/*
 * Binds a layout whose root is a LinearLayout. inflate inflates the layout resource and passes the
 * result to bind, which looks up nine required children by id and wraps them, together with the
 * root, in a new binding. Any missing child aborts the bind with an exception naming that child's
 * resource, so a returned binding always has every field set.
 */
package com.bytedance.edu.tutor.creation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.bytedance.edu.tutor.widget.skeleton.UiSkeletonBlockView;
import com.edu.tutor.guix.navbar.TutorNavBar;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.youth.banner.Banner;

public final class CreationActivityHomeBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to LinearLayout; getRoot returns it.
     */
    public final LinearLayout rootView;
    public final AppBarLayout appBarLayout;
    public final Banner banner;
    /**
     * The skeleton block view, found by an id lookup in bind like every other field except
     * rootView.
     */
    public final UiSkeletonBlockView skeletonView;
    public final AppCompatImageView imageView;
    public final TutorNavBar navBar;
    public final RecyclerView recyclerView;
    public final AppCompatImageView imageView2;
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent and no attachment; the caller must then place getRoot into a
     * container itself.
     */
    public static CreationActivityHomeBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The inflater never attaches the view itself. When attachToParent is true, the root is added
     * to viewGroup by hand before bind runs, so viewGroup must be non-null in that case, and the
     * root stays attached even if bind then throws.
     */
    public static CreationActivityHomeBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(2131624122, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Lookups happen in a fixed order, and id is updated before each one, so the exception names
     * the first child that is absent. For example, if appBarLayout and banner are found but the
     * third lookup returns null, the message names the third id. The root is cast to LinearLayout
     * only in the final return, after all nine children are found, and that cast throws
     * ClassCastException for any other root class.
     */
    public static CreationActivityHomeBinding bind(View view) {
        // id of the view being looked up, reported if it is missing
        int id = 2131427517;
        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(2131427517);
        if (appBarLayout != null) {
            id = 2131427565;
            Banner banner = (Banner) view.findViewById(2131427565);
            if (banner != null) {
                id = 2131427581;
                UiSkeletonBlockView uiSkeletonBlockView = (UiSkeletonBlockView) view.findViewById(2131427581);
                if (uiSkeletonBlockView != null) {
                    id = 2131428465;
                    AppCompatImageView appCompatImageView = (AppCompatImageView) view.findViewById(2131428465);
                    if (appCompatImageView != null) {
                        id = 2131428473;
                        TutorNavBar tutorNavBar = (TutorNavBar) view.findViewById(2131428473);
                        if (tutorNavBar != null) {
                            id = 2131428515;
                            RecyclerView recyclerView = (RecyclerView) view.findViewById(2131428515);
                            if (recyclerView != null) {
                                id = 2131428619;
                                AppCompatImageView appCompatImageView2 = (AppCompatImageView) view.findViewById(2131428619);
                                if (appCompatImageView2 != null) {
                                    id = 2131429709;
                                    TabLayout tabLayout = (TabLayout) view.findViewById(2131429709);
                                    if (tabLayout != null) {
                                        id = 2131430161;
                                        ViewPager2 viewPager2 = (ViewPager2) view.findViewById(2131430161);
                                        if (viewPager2 != null) {
                                            // Reached only when all nine lookups succeeded. Two
                                            // AppCompatImageView arguments sit in this list, so
                                            // their order decides which field each image view
                                            // lands in.
                                            return new CreationActivityHomeBinding((LinearLayout) view, appBarLayout, banner, uiSkeletonBlockView, appCompatImageView, tutorNavBar, recyclerView, appCompatImageView2, tabLayout, viewPager2);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName converts the id of the first missing child into a readable resource name
        // for the message, rather than reporting the raw integer.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Stores each argument without checks, since bind has already rejected any null lookup before
     * calling this.
     */
    private CreationActivityHomeBinding(LinearLayout linearLayout, AppBarLayout appBarLayout, Banner banner, UiSkeletonBlockView uiSkeletonBlockView, AppCompatImageView appCompatImageView, TutorNavBar tutorNavBar, RecyclerView recyclerView, AppCompatImageView appCompatImageView2, TabLayout tabLayout, ViewPager2 viewPager2) {
        this.rootView = linearLayout;
        this.appBarLayout = appBarLayout;
        this.banner = banner;
        this.skeletonView = uiSkeletonBlockView;
        this.imageView = appCompatImageView;
        this.navBar = tutorNavBar;
        this.recyclerView = recyclerView;
        this.imageView2 = appCompatImageView2;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager2;
    }
}
