/*
 * Binds a skeleton subtree whose root is a ConstraintLayout, made up of six block views, an image
 * view and two spacers. It offers bind but no inflate, so it always works on a view that already
 * exists; CreationActivityDetailBinding.bind passes it the included subtree. Lookups run in order,
 * and any missing child ends in an exception naming that child's resource.
 */
package com.bytedance.edu.tutor.creation.databinding;

import android.view.View;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.edu.tutor.widget.skeleton.UiSkeletonBlockView;
import com.edu.tutor.guix.widget.StatusBarSpace;

public final class CreationDetailSkeletonLayoutBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to ConstraintLayout; for the detail screen this is the
     * included subtree, not the screen's own root.
     */
    public final ConstraintLayout rootView;
    /**
     * skeletonView through skeletonView6 are numbered in the order bind looks them up, so the
     * suffix does not reflect their position on screen.
     */
    public final UiSkeletonBlockView skeletonView;
    public final UiSkeletonBlockView skeletonView2;
    public final UiSkeletonBlockView skeletonView3;
    public final UiSkeletonBlockView skeletonView4;
    public final UiSkeletonBlockView skeletonView5;
    public final UiSkeletonBlockView skeletonView6;
    public final AppCompatImageView imageView;
    /**
     * space and statusBarSpace come from two separate lookups with different ids and different
     * classes. This differs from the detail binding, where one Space lookup fills two fields.
     */
    public final Space space;
    public final StatusBarSpace statusBarSpace;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }

    /**
     * findViewById searches only beneath the given view, so when this is called on an included
     * subtree, views with the same ids elsewhere in the larger tree are never returned. The root
     * is cast to ConstraintLayout only in the final return, after all nine children are found, and
     * a root of any other class throws ClassCastException.
     */
    public static CreationDetailSkeletonLayoutBinding bind(View view) {
        // id of the view being looked up, reported if it is missing
        int id = 2131427580;
        UiSkeletonBlockView uiSkeletonBlockView = (UiSkeletonBlockView) view.findViewById(2131427580);
        if (uiSkeletonBlockView != null) {
            id = 2131427583;
            UiSkeletonBlockView uiSkeletonBlockView2 = (UiSkeletonBlockView) view.findViewById(2131427583);
            if (uiSkeletonBlockView2 != null) {
                id = 2131427584;
                UiSkeletonBlockView uiSkeletonBlockView3 = (UiSkeletonBlockView) view.findViewById(2131427584);
                if (uiSkeletonBlockView3 != null) {
                    id = 2131427585;
                    UiSkeletonBlockView uiSkeletonBlockView4 = (UiSkeletonBlockView) view.findViewById(2131427585);
                    if (uiSkeletonBlockView4 != null) {
                        id = 2131427586;
                        UiSkeletonBlockView uiSkeletonBlockView5 = (UiSkeletonBlockView) view.findViewById(2131427586);
                        if (uiSkeletonBlockView5 != null) {
                            id = 2131427587;
                            UiSkeletonBlockView uiSkeletonBlockView6 = (UiSkeletonBlockView) view.findViewById(2131427587);
                            if (uiSkeletonBlockView6 != null) {
                                id = 2131428620;
                                AppCompatImageView appCompatImageView = (AppCompatImageView) view.findViewById(2131428620);
                                if (appCompatImageView != null) {
                                    id = 2131429541;
                                    Space space = (Space) view.findViewById(2131429541);
                                    if (space != null) {
                                        id = 2131429559;
                                        // Cast to StatusBarSpace, so a view of any other class
                                        // under this id fails with ClassCastException rather than
                                        // the missing-view exception.
                                        StatusBarSpace statusBarSpace = (StatusBarSpace) view.findViewById(2131429559);
                                        if (statusBarSpace != null) {
                                            return new CreationDetailSkeletonLayoutBinding((ConstraintLayout) view, uiSkeletonBlockView, uiSkeletonBlockView2, uiSkeletonBlockView3, uiSkeletonBlockView4, uiSkeletonBlockView5, uiSkeletonBlockView6, appCompatImageView, space, statusBarSpace);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when a lookup returned null. The message carries the resource name of that
        // child, which lets a failure inside the included subtree be told apart from a failure in
        // the outer layout.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Only bind calls this, after it has null-checked every child, so the arguments are stored
     * without further checks.
     */
    private CreationDetailSkeletonLayoutBinding(ConstraintLayout constraintLayout, UiSkeletonBlockView uiSkeletonBlockView, UiSkeletonBlockView uiSkeletonBlockView2, UiSkeletonBlockView uiSkeletonBlockView3, UiSkeletonBlockView uiSkeletonBlockView4, UiSkeletonBlockView uiSkeletonBlockView5, UiSkeletonBlockView uiSkeletonBlockView6, AppCompatImageView appCompatImageView, Space space, StatusBarSpace statusBarSpace) {
        this.rootView = constraintLayout;
        this.skeletonView = uiSkeletonBlockView;
        this.skeletonView2 = uiSkeletonBlockView2;
        this.skeletonView3 = uiSkeletonBlockView3;
        this.skeletonView4 = uiSkeletonBlockView4;
        this.skeletonView5 = uiSkeletonBlockView5;
        this.skeletonView6 = uiSkeletonBlockView6;
        this.imageView = appCompatImageView;
        this.space = space;
        this.statusBarSpace = statusBarSpace;
    }
}
