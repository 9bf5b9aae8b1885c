/*
 * Binds one inflated screen layout to typed fields, so callers reach its twenty-nine child views
 * without repeated lookups. A caller either goes through one of the two inflate methods, which
 * both end in bind, or passes an already inflated view straight to bind. bind looks up each child
 * by id in a fixed order and builds the binding only when every one is present. Otherwise it
 * throws, naming the first missing id. The object holds no other state, and getRoot hands back the
 * same root view that bind received.
 */
package com.bytedance.edu.tutor.creation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper;
import com.edu.tutor.guix.button.TutorButton;
import com.edu.tutor.guix.lottie.TutorLottieAnimationView;
import com.edu.tutor.guix.navbar.TutorNavBar;
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView;

/**
 * Every field is final and set once by the private constructor, so a binding cannot be re-pointed
 * at other views; binding a different hierarchy means calling bind again on that view.
 */
public final class ImageCreationVgiActivityBinding implements ViewBinding {
    /**
     * The view given to bind, cast to ConstraintLayout there; a root of any other class fails that
     * cast with ClassCastException before the constructor runs.
     */
    public final ConstraintLayout rootView;

    /**
     * Each child field holds the view found under its own id inside the root; bind builds the
     * object only after every lookup returned non-null, so none of these fields is null.
     */
    public final TutorBaseEmptyView emptyView;

    public final FrameLayout frameLayout;

    public final Guideline guideline;

    public final TextView headerText;

    public final SimpleDrawViewWrapper imageWrapper;

    public final TutorLottieAnimationView lottieView;

    public final TextView loadingText;

    public final ConstraintLayout contentLayout;

    public final TutorButton actionButton;

    public final TextView actionText;

    public final LinearLayout leftLayout;

    public final LinearLayout rightLayout;

    public final TextView hintText;

    public final TextView counterText;

    public final TutorButton confirmButton;

    public final TutorNavBar navBar;

    public final RelativeLayout overlayLayout;

    /**
     * Group is a ConstraintLayout helper rather than a container, yet it is looked up and cast
     * like the other children, and bind fails if the layout lacks it.
     */
    public final Group group;

    public final LinearLayout footerLayout;

    public final TextView footerText;

    public final TextView subtitleText;

    public final Group secondaryGroup;

    public final TutorButton primaryButton;

    public final TutorButton secondaryButton;

    public final Space topSpace;

    public final Space bottomSpace;

    public final TextView descriptionText;

    public final AppCompatImageView badgeImage;

    public final TextView titleText;

    /**
     * Private, so bind is the only way in; it stores references without checks, relying on bind
     * having verified each one. The argument order must match the call in bind exactly: many
     * parameters share a type, such as the TextView ones, and a swap would still compile.
     */
    private ImageCreationVgiActivityBinding(ConstraintLayout rootView, TutorBaseEmptyView emptyView, FrameLayout frameLayout, Guideline guideline, TextView headerText, SimpleDrawViewWrapper imageWrapper, TutorLottieAnimationView lottieView, TextView loadingText, ConstraintLayout contentLayout, TutorButton actionButton, TextView actionText, LinearLayout leftLayout, LinearLayout rightLayout, TextView hintText, TextView counterText, TutorButton confirmButton, TutorNavBar navBar, RelativeLayout overlayLayout, Group group, LinearLayout footerLayout, TextView footerText, TextView subtitleText, Group secondaryGroup, TutorButton primaryButton, TutorButton secondaryButton, Space topSpace, Space bottomSpace, TextView descriptionText, AppCompatImageView badgeImage, TextView titleText) {
        this.rootView = rootView;
        this.emptyView = emptyView;
        this.frameLayout = frameLayout;
        this.guideline = guideline;
        this.headerText = headerText;
        this.imageWrapper = imageWrapper;
        this.lottieView = lottieView;
        this.loadingText = loadingText;
        this.contentLayout = contentLayout;
        this.actionButton = actionButton;
        this.actionText = actionText;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.hintText = hintText;
        this.counterText = counterText;
        this.confirmButton = confirmButton;
        this.navBar = navBar;
        this.overlayLayout = overlayLayout;
        this.group = group;
        this.footerLayout = footerLayout;
        this.footerText = footerText;
        this.subtitleText = subtitleText;
        this.secondaryGroup = secondaryGroup;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.topSpace = topSpace;
        this.bottomSpace = bottomSpace;
        this.descriptionText = descriptionText;
        this.badgeImage = badgeImage;
        this.titleText = titleText;
    }

    /**
     * Satisfies ViewBinding by returning the field itself, the same object bind received, typed as
     * View as the interface requires.
     */
    @Override
    public View getRoot() {
        return this.rootView;
    }

    /**
     * Passes a null parent, so the inflater cannot build layout parameters for the root from its
     * layout attributes until a caller adds the view to some container.
     */
    public static ImageCreationVgiActivityBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The parent, when given, is used by the inflater for the root's layout parameters; attaching
     * to it happens separately and only when attachToParent is true.
     */
    public static ImageCreationVgiActivityBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Always passes false to the inflater: with true, LayoutInflater.inflate returns the
        // parent rather than the new view, and bind would then search and cast the wrong root.
        View view = layoutInflater.inflate(2131624314, viewGroup, false);
        // Attaching here instead keeps view pointing at the inflated root; a true flag with a null
        // viewGroup makes this call throw NullPointerException.
        if (attachToParent) viewGroup.addView(view);
        // The inflated view goes straight to bind, so both inflate paths share its checks and its
        // failure message.
        return bind(view);
    }

    /**
     * Works on any view that already holds this layout's hierarchy, not only one inflated above.
     * findViewById searches the view itself and all its descendants. Each result is cast to the
     * expected class, so a view with the right id but another class throws ClassCastException
     * instead of reaching the null check.
     */
    public static ImageCreationVgiActivityBinding bind(View view) {
        // id is reassigned just before each lookup and not after a failure, so when the chain
        // falls through it still holds the id of the first missing view. For example, if the first
        // two lookups succeed and the third returns null, the exception names the third constant's
        // resource.
        int id = 2131428109;
        TutorBaseEmptyView emptyView = (TutorBaseEmptyView) view.findViewById(id);
        // The lookups are nested, so each later one runs only when all earlier ones succeeded;
        // this order decides which missing view gets reported when several are absent.
        if (emptyView != null) {
            id = 2131428226;
            FrameLayout frameLayout = (FrameLayout) view.findViewById(id);
            if (frameLayout != null) {
                id = 2131428350;
                Guideline guideline = (Guideline) view.findViewById(id);
                if (guideline != null) {
                    id = 2131428447;
                    TextView headerText = (TextView) view.findViewById(id);
                    if (headerText != null) {
                        id = 2131428460;
                        SimpleDrawViewWrapper imageWrapper = (SimpleDrawViewWrapper) view.findViewById(id);
                        if (imageWrapper != null) {
                            id = 2131428461;
                            TutorLottieAnimationView lottieView = (TutorLottieAnimationView) view.findViewById(id);
                            if (lottieView != null) {
                                id = 2131428463;
                                TextView loadingText = (TextView) view.findViewById(id);
                                if (loadingText != null) {
                                    id = 2131428466;
                                    ConstraintLayout contentLayout = (ConstraintLayout) view.findViewById(id);
                                    if (contentLayout != null) {
                                        id = 2131428517;
                                        TutorButton actionButton = (TutorButton) view.findViewById(id);
                                        if (actionButton != null) {
                                            id = 2131428518;
                                            TextView actionText = (TextView) view.findViewById(id);
                                            if (actionText != null) {
                                                id = 2131428519;
                                                LinearLayout leftLayout = (LinearLayout) view.findViewById(id);
                                                if (leftLayout != null) {
                                                    id = 2131428520;
                                                    LinearLayout rightLayout = (LinearLayout) view.findViewById(id);
                                                    if (rightLayout != null) {
                                                        id = 2131428521;
                                                        TextView hintText = (TextView) view.findViewById(id);
                                                        if (hintText != null) {
                                                            id = 2131428522;
                                                            TextView counterText = (TextView) view.findViewById(id);
                                                            if (counterText != null) {
                                                                id = 2131428523;
                                                                TutorButton confirmButton = (TutorButton) view.findViewById(id);
                                                                if (confirmButton != null) {
                                                                    id = 2131428524;
                                                                    TutorNavBar navBar = (TutorNavBar) view.findViewById(id);
                                                                    if (navBar != null) {
                                                                        id = 2131428525;
                                                                        RelativeLayout overlayLayout = (RelativeLayout) view.findViewById(id);
                                                                        if (overlayLayout != null) {
                                                                            id = 2131428526;
                                                                            Group group = (Group) view.findViewById(id);
                                                                            if (group != null) {
                                                                                id = 2131428527;
                                                                                LinearLayout footerLayout = (LinearLayout) view.findViewById(id);
                                                                                if (footerLayout != null) {
                                                                                    id = 2131428528;
                                                                                    TextView footerText = (TextView) view.findViewById(id);
                                                                                    if (footerText != null) {
                                                                                        id = 2131428529;
                                                                                        TextView subtitleText = (TextView) view.findViewById(id);
                                                                                        if (subtitleText != null) {
                                                                                            id = 2131428530;
                                                                                            Group secondaryGroup = (Group) view.findViewById(id);
                                                                                            if (secondaryGroup != null) {
                                                                                                id = 2131428531;
                                                                                                TutorButton primaryButton = (TutorButton) view.findViewById(id);
                                                                                                if (primaryButton != null) {
                                                                                                    id = 2131428532;
                                                                                                    TutorButton secondaryButton = (TutorButton) view.findViewById(id);
                                                                                                    if (secondaryButton != null) {
                                                                                                        // The constants are not consecutive; only the
                                                                                                        // pairing of each constant with its field and cast
                                                                                                        // matters, so an id change in the layout must be
                                                                                                        // matched here for that same field.
                                                                                                        id = 2131429542;
                                                                                                        Space topSpace = (Space) view.findViewById(id);
                                                                                                        if (topSpace != null) {
                                                                                                            id = 2131429559;
                                                                                                            Space bottomSpace = (Space) view.findViewById(id);
                                                                                                            if (bottomSpace != null) {
                                                                                                                id = 2131429934;
                                                                                                                TextView descriptionText = (TextView) view.findViewById(id);
                                                                                                                if (descriptionText != null) {
                                                                                                                    id = 2131430104;
                                                                                                                    AppCompatImageView badgeImage = (AppCompatImageView) view.findViewById(id);
                                                                                                                    if (badgeImage != null) {
                                                                                                                        id = 2131430105;
                                                                                                                        TextView titleText = (TextView) view.findViewById(id);
                                                                                                                        if (titleText != null) {
                                                                                                                            // Reached only when every lookup is non-null; the
                                                                                                                            // cast of view to ConstraintLayout is the one check
                                                                                                                            // on the root's own class.
                                                                                                                            return new ImageCreationVgiActivityBinding((ConstraintLayout) view, emptyView, frameLayout, guideline, headerText, imageWrapper, lottieView, loadingText, contentLayout, actionButton, actionText, leftLayout, rightLayout, hintText, counterText, confirmButton, navBar, overlayLayout, group, footerLayout, footerText, subtitleText, secondaryGroup, primaryButton, secondaryButton, topSpace, bottomSpace, descriptionText, badgeImage, titleText);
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
        // Reached on the first null lookup. getResourceName turns the numeric id into its resource
        // name, so the message names the view rather than showing a bare number. Throwing instead
        // of returning null means callers never receive a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
