/*
 * Finds and holds the views of a layout whose root is a ConstraintLayout. Callers either use
 * inflate, which inflates the layout resource and hands the result to bind, or call bind on a view
 * they already have. bind looks up each required child by id in a fixed order and throws as soon
 * as one is absent, so a binding object exists only when every child was found. The finished
 * object exposes the views as final public fields, plus a nested binding for an included skeleton
 * subtree, and getRoot returns the root layout.
 */
package com.bytedance.edu.tutor.creation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper;
import com.bytedance.tutor.creation.widget.CreationDetailDesEditView;
import com.bytedance.tutor.creation.widget.LoopAvatarLayout;
import com.edu.tutor.guix.avatar.AvatarWidget;
import com.edu.tutor.guix.button.TutorButton;
import com.edu.tutor.guix.lottie.TutorLottieAnimationView;
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView;

/**
 * Every field is assigned once in the private constructor and is non-null, because bind refuses to
 * build the object when any required view lookup returns null.
 */
public final class CreationActivityDetailBinding implements ViewBinding {
    /**
     * Holds the view passed to bind, cast to ConstraintLayout; the same object is also stored in
     * constraintLayout.
     */
    public final ConstraintLayout rootView;
    public final LoopAvatarLayout loopAvatarLayout;
    /**
     * textView through textView10 are numbered in the order bind looks them up, so the suffix says
     * nothing about where each sits on screen or in the layout tree.
     */
    public final TextView textView;
    public final NestedScrollView nestedScrollView;
    public final CreationDetailDesEditView desEditView;
    public final TutorBaseEmptyView emptyView;
    public final AvatarWidget avatarWidget;
    /**
     * imageView and imageView2 share a type and differ only by the id bind looked up for each;
     * mixing them up still compiles.
     */
    public final AppCompatImageView imageView;
    public final AppCompatImageView imageView2;
    public final SimpleDrawViewWrapper drawViewWrapper;
    /**
     * lottieView and lottieView2 are both TutorLottieAnimationView instances, told apart only by
     * the id each one was found under in bind.
     */
    public final TutorLottieAnimationView lottieView;
    /**
     * A nested binding over the included subtree, holding its own skeleton block views; those
     * views are reached through this object rather than through fields of this class.
     */
    public final CreationDetailSkeletonLayoutBinding skeletonLayout;
    public final TutorLottieAnimationView lottieView2;
    public final LinearLayout linearLayout;
    public final TextView textView2;
    public final RelativeLayout relativeLayout;
    public final LinearLayout linearLayout2;
    public final TextView textView3;
    public final TextView textView4;
    public final TextView textView5;
    /**
     * The same object as rootView, because bind passes the cast root view for both constructor
     * parameters.
     */
    public final ConstraintLayout constraintLayout;
    public final RelativeLayout relativeLayout2;
    /**
     * view, view2 and view3 are typed as plain View because bind reads them without a cast, so any
     * view class at those ids is accepted.
     */
    public final View view;
    public final Space space;
    /**
     * The status bar spacer: the same view as space.
     */
    public final Space spaceStatusBar;
    public final TextView textView6;
    public final TextView textView7;
    public final TextView textView8;
    public final TutorButton button;
    public final TextView textView9;
    public final TextView textView10;
    public final View view2;
    public final View view3;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent and no attachment, so layout_ attributes on the root are not turned
     * into layout params; the caller must add getRoot to a container itself.
     */
    public static CreationActivityDetailBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The inflater is always told not to attach, so it returns the layout root rather than the
     * parent; passing viewGroup still lets it build layout params for the root. When
     * attachToParent is true the root is added afterwards, which means viewGroup must be non-null
     * in that case.
     */
    public static CreationActivityDetailBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(2131624120, viewGroup, false);
        if (attachToParent) {
            // The root is added before bind runs, so if bind then throws, the root stays attached
            // to viewGroup.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * findViewById searches the whole tree under view, so view should be the layout root; it is
     * also cast to ConstraintLayout later, which throws ClassCastException for any other root
     * class. Lookups run in a fixed order and stop at the first null. For example, if the first
     * lookup succeeds and the second returns null, id still holds the second value and the
     * exception names that resource. Each cast to a widget type throws ClassCastException if the
     * view found under that id has another class.
     */
    public static CreationActivityDetailBinding bind(View view) {
        // id of the view being looked up, reported if it is missing
        int id = 2131427540;
        LoopAvatarLayout loopAvatarLayout = (LoopAvatarLayout) view.findViewById(2131427540);
        if (loopAvatarLayout != null) {
            id = 2131427967;
            TextView textView = (TextView) view.findViewById(2131427967);
            if (textView != null) {
                id = 2131427972;
                NestedScrollView nestedScrollView = (NestedScrollView) view.findViewById(2131427972);
                if (nestedScrollView != null) {
                    id = 2131428034;
                    CreationDetailDesEditView creationDetailDesEditView = (CreationDetailDesEditView) view.findViewById(2131428034);
                    if (creationDetailDesEditView != null) {
                        id = 2131428109;
                        TutorBaseEmptyView tutorBaseEmptyView = (TutorBaseEmptyView) view.findViewById(2131428109);
                        if (tutorBaseEmptyView != null) {
                            id = 2131428538;
                            AvatarWidget avatarWidget = (AvatarWidget) view.findViewById(2131428538);
                            if (avatarWidget != null) {
                                id = 2131428539;
                                AppCompatImageView appCompatImageView = (AppCompatImageView) view.findViewById(2131428539);
                                if (appCompatImageView != null) {
                                    id = 2131428544;
                                    AppCompatImageView appCompatImageView2 = (AppCompatImageView) view.findViewById(2131428544);
                                    if (appCompatImageView2 != null) {
                                        id = 2131428551;
                                        SimpleDrawViewWrapper simpleDrawViewWrapper = (SimpleDrawViewWrapper) view.findViewById(2131428551);
                                        if (simpleDrawViewWrapper != null) {
                                            id = 2131428731;
                                            TutorLottieAnimationView tutorLottieAnimationView = (TutorLottieAnimationView) view.findViewById(2131428731);
                                            if (tutorLottieAnimationView != null) {
                                                id = 2131428771;
                                                // The included subtree is fetched as a plain View
                                                // and passed to the nested binding's bind, which
                                                // searches only beneath it. If one of the subtree's
                                                // children is absent, that bind throws its own
                                                // exception naming the inner id, not this one.
                                                View findViewById = view.findViewById(2131428771);
                                                if (findViewById != null) {
                                                    // The nested binding is built before the remaining
                                                    // lookups run; if a later view is missing, it is
                                                    // discarded along with the thrown exception.
                                                    CreationDetailSkeletonLayoutBinding bind = CreationDetailSkeletonLayoutBinding.bind(findViewById);
                                                    id = 2131428805;
                                                    TutorLottieAnimationView tutorLottieAnimationView2 = (TutorLottieAnimationView) view.findViewById(2131428805);
                                                    if (tutorLottieAnimationView2 != null) {
                                                        id = 2131428811;
                                                        LinearLayout linearLayout = (LinearLayout) view.findViewById(2131428811);
                                                        if (linearLayout != null) {
                                                            id = 2131428814;
                                                            TextView textView2 = (TextView) view.findViewById(2131428814);
                                                            if (textView2 != null) {
                                                                id = 2131428820;
                                                                RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(2131428820);
                                                                if (relativeLayout != null) {
                                                                    id = 2131428822;
                                                                    LinearLayout linearLayout2 = (LinearLayout) view.findViewById(2131428822);
                                                                    if (linearLayout2 != null) {
                                                                        id = 2131428960;
                                                                        TextView textView3 = (TextView) view.findViewById(2131428960);
                                                                        if (textView3 != null) {
                                                                            id = 2131429261;
                                                                            TextView textView4 = (TextView) view.findViewById(2131429261);
                                                                            if (textView4 != null) {
                                                                                id = 2131429273;
                                                                                TextView textView5 = (TextView) view.findViewById(2131429273);
                                                                                if (textView5 != null) {
                                                                                    // The root is taken here without an id lookup, and
                                                                                    // it becomes both rootView and constraintLayout.
                                                                                    // This cast runs only after the first nineteen
                                                                                    // lookups succeed, and it throws ClassCastException
                                                                                    // before any later lookup if the root is not a
                                                                                    // ConstraintLayout.
                                                                                    ConstraintLayout constraintLayout = (ConstraintLayout) view;
                                                                                    id = 2131429405;
                                                                                    RelativeLayout relativeLayout2 = (RelativeLayout) view.findViewById(2131429405);
                                                                                    if (relativeLayout2 != null) {
                                                                                        id = 2131429541;
                                                                                        // Read without a cast, which matches the plain View
                                                                                        // type of the field it fills.
                                                                                        View findViewById2 = view.findViewById(2131429541);
                                                                                        if (findViewById2 != null) {
                                                                                            id = 2131429559;
                                                                                            Space space = (Space) view.findViewById(2131429559);
                                                                                            if (space != null) {
                                                                                                id = 2131429927;
                                                                                                TextView textView6 = (TextView) view.findViewById(2131429927);
                                                                                                if (textView6 != null) {
                                                                                                    id = 2131429941;
                                                                                                    TextView textView7 = (TextView) view.findViewById(2131429941);
                                                                                                    if (textView7 != null) {
                                                                                                        id = 2131429945;
                                                                                                        TextView textView8 = (TextView) view.findViewById(2131429945);
                                                                                                        if (textView8 != null) {
                                                                                                            id = 2131429947;
                                                                                                            TutorButton tutorButton = (TutorButton) view.findViewById(2131429947);
                                                                                                            if (tutorButton != null) {
                                                                                                                id = 2131429951;
                                                                                                                TextView textView9 = (TextView) view.findViewById(2131429951);
                                                                                                                if (textView9 != null) {
                                                                                                                    id = 2131429966;
                                                                                                                    TextView textView10 = (TextView) view.findViewById(2131429966);
                                                                                                                    if (textView10 != null) {
                                                                                                                        id = 2131430087;
                                                                                                                        View findViewById3 = view.findViewById(2131430087);
                                                                                                                        if (findViewById3 != null) {
                                                                                                                            id = 2131430128;
                                                                                                                            View findViewById4 = view.findViewById(2131430128);
                                                                                                                            if (findViewById4 != null) {
                                                                                                                                // Reached only when every lookup above returned
                                                                                                                                // non-null. The argument order must match the
                                                                                                                                // constructor exactly: several parameters share a
                                                                                                                                // type, including ten TextViews and three plain
                                                                                                                                // Views, so swapping two of them would still compile
                                                                                                                                // but would bind the wrong views.
                                                                                                                                return new CreationActivityDetailBinding(constraintLayout, loopAvatarLayout, textView, nestedScrollView, creationDetailDesEditView, tutorBaseEmptyView, avatarWidget, appCompatImageView, appCompatImageView2, simpleDrawViewWrapper, tutorLottieAnimationView, bind, tutorLottieAnimationView2, linearLayout, textView2, relativeLayout, linearLayout2, textView3, textView4, textView5, constraintLayout, relativeLayout2, findViewById2, space, textView6, textView7, textView8, tutorButton, textView9, textView10, findViewById3, findViewById4);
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
        // Reached when any lookup returned null. getResourceName turns the recorded id into a
        // package:type/name string, so the message names the first missing view instead of showing
        // a raw number.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Only bind calls this, after it has checked every view argument for null, so the assignments
     * below do no checks of their own. constraintLayout and constraintLayout2 arrive as the same
     * object, and space is written to two fields.
     */
    private CreationActivityDetailBinding(ConstraintLayout constraintLayout, LoopAvatarLayout loopAvatarLayout, TextView textView, NestedScrollView nestedScrollView, CreationDetailDesEditView creationDetailDesEditView, TutorBaseEmptyView tutorBaseEmptyView, AvatarWidget avatarWidget, AppCompatImageView appCompatImageView, AppCompatImageView appCompatImageView2, SimpleDrawViewWrapper simpleDrawViewWrapper, TutorLottieAnimationView tutorLottieAnimationView, CreationDetailSkeletonLayoutBinding creationDetailSkeletonLayoutBinding, TutorLottieAnimationView tutorLottieAnimationView2, LinearLayout linearLayout, TextView textView2, RelativeLayout relativeLayout, LinearLayout linearLayout2, TextView textView3, TextView textView4, TextView textView5, ConstraintLayout constraintLayout2, RelativeLayout relativeLayout2, View view, Space space, TextView textView6, TextView textView7, TextView textView8, TutorButton tutorButton, TextView textView9, TextView textView10, View view2, View view3) {
        this.rootView = constraintLayout;
        this.loopAvatarLayout = loopAvatarLayout;
        this.textView = textView;
        this.nestedScrollView = nestedScrollView;
        this.desEditView = creationDetailDesEditView;
        this.emptyView = tutorBaseEmptyView;
        this.avatarWidget = avatarWidget;
        this.imageView = appCompatImageView;
        this.imageView2 = appCompatImageView2;
        this.drawViewWrapper = simpleDrawViewWrapper;
        this.lottieView = tutorLottieAnimationView;
        this.skeletonLayout = creationDetailSkeletonLayoutBinding;
        this.lottieView2 = tutorLottieAnimationView2;
        this.linearLayout = linearLayout;
        this.textView2 = textView2;
        this.relativeLayout = relativeLayout;
        this.linearLayout2 = linearLayout2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.constraintLayout = constraintLayout2;
        this.relativeLayout2 = relativeLayout2;
        this.view = view;
        this.space = space;
        this.spaceStatusBar = space;
        this.textView6 = textView6;
        this.textView7 = textView7;
        this.textView8 = textView8;
        this.button = tutorButton;
        this.textView9 = textView9;
        this.textView10 = textView10;
        this.view2 = view2;
        this.view3 = view3;
    }
}
