/*
 * Binds the child views of one inflated layout to typed final fields, so callers can reach them
 * without repeated lookups. inflate builds the view tree from a layout resource and may attach it
 * to a parent, then passes the root to bind. bind looks up nineteen child views by id in a fixed
 * order and builds the binding only when every one is found. The first view that is not found ends
 * the search and is reported by its resource name in a NullPointerException. The root itself must
 * be a ConstraintLayout, and the private constructor sets each field once.
 */
package com.bytedance.edu.tutor.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.edu.tutor.guix.button.TutorButton;
import com.edu.tutor.guix.widget.StatusBarSpace;

/**
 * Instances come only from bind, through inflate or directly, so a binding that exists always
 * holds a non-null reference in every field.
 */
public final class LoginMethodListViewBinding implements ViewBinding {
    public final AppCompatCheckBox agreementCheckBox;
    public final LinearLayout agreementContainer;
    public final ConstraintLayout bottomLayout;
    public final ConstraintLayout contentLayout;
    public final AppCompatImageView decorImage;
    public final ImageView firstImage;
    public final TutorButton firstbuttonv2;
    public final Space guide1;
    public final FrameLayout item1Layout;
    public final FrameLayout item2Layout;
    public final Flow itemFlow;
    public final AppCompatImageView logoView;
    public final TextView privacyTitle;
    /**
     * Holds the same object that was passed to bind, cast to ConstraintLayout; getRoot hands it
     * out for setContentView or for adding to a container.
     */
    public final ConstraintLayout rootView;
    public final ImageView secondImage;
    public final TutorButton secondbuttonv2;
    public final Space spaceLogoBottom;
    public final Space spaceTitleBottom;
    public final TextView subtitle;
    public final StatusBarSpace topSpace;

    /**
     * Meets the ViewBinding contract by returning the layout's top-level view, not one of the
     * named children.
     */
    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }

    /**
     * The parameter order follows the lookup order in bind rather than the field order, so a call
     * that passes two views of the same type in swapped positions would still compile.
     */
    private LoginMethodListViewBinding(ConstraintLayout rootView, LinearLayout agreementContainer, TutorButton firstbuttonv2, TutorButton secondbuttonv2, AppCompatCheckBox agreementCheckBox, FrameLayout item1Layout, FrameLayout item2Layout, Flow itemFlow, ImageView firstImage, ImageView secondImage, AppCompatImageView logoView, TextView privacyTitle, AppCompatImageView decorImage, ConstraintLayout contentLayout, Space guide1, Space spaceLogoBottom, StatusBarSpace topSpace, Space spaceTitleBottom, ConstraintLayout bottomLayout, TextView subtitle) {
        this.rootView = rootView;
        this.agreementContainer = agreementContainer;
        this.firstbuttonv2 = firstbuttonv2;
        this.secondbuttonv2 = secondbuttonv2;
        this.agreementCheckBox = agreementCheckBox;
        this.item1Layout = item1Layout;
        this.item2Layout = item2Layout;
        this.itemFlow = itemFlow;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.logoView = logoView;
        this.privacyTitle = privacyTitle;
        this.decorImage = decorImage;
        this.contentLayout = contentLayout;
        this.guide1 = guide1;
        this.spaceLogoBottom = spaceLogoBottom;
        this.topSpace = topSpace;
        this.spaceTitleBottom = spaceTitleBottom;
        this.bottomLayout = bottomLayout;
        this.subtitle = subtitle;
    }

    /**
     * Combines inflating and binding, so the caller gets typed fields instead of a bare View; any
     * failure in bind propagates unchanged.
     */
    public static LoginMethodListViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent while forcing attach to false lets the inflater build layout params
        // for the root from that parent, without adding the view yet; with a null parent, the
        // layout attributes on the root element are not applied.
        View root = inflater.inflate(2131624386, parent, false);
        // The parent must be non-null when attachToParent is true, because addView is called on it
        // directly; the view is added before binding, so a bind failure still leaves it attached.
        if (attachToParent) {
            parent.addView(root);
        }
        // A failure here surfaces as a NullPointerException or a ClassCastException, even though
        // the view tree was already built.
        return bind(root);
    }

    /**
     * Searches the whole subtree under rootView with findViewById, so an id that also appears in
     * another layout only matters when both layouts are in the same subtree; the first match found
     * in that subtree is used.
     */
    public static LoginMethodListViewBinding bind(View rootView) {
        // id is updated before each lookup, so when the nested checks fall through it holds the id
        // of the first view that came back null, which is the one the error message names.
        int id = R.id.agreementContainer;
        LinearLayout agreementContainer = (LinearLayout) rootView.findViewById(R.id.agreementContainer);
        if (agreementContainer != null) {
            // Each step is nested inside the previous non-null check, so later lookups never run
            // once one fails; for example, if the view with id hz is absent, id stays at R.id.hz
            // and the flow jumps to the throw below.
            id = R.id.hz;
            TutorButton firstbuttonv2 = (TutorButton) rootView.findViewById(R.id.hz);
            if (firstbuttonv2 != null) {
                id = R.id.h0;
                TutorButton secondbuttonv2 = (TutorButton) rootView.findViewById(R.id.h0);
                if (secondbuttonv2 != null) {
                    id = R.id.kx;
                    AppCompatCheckBox agreementCheckBox = (AppCompatCheckBox) rootView.findViewById(R.id.kx);
                    if (agreementCheckBox != null) {
                        id = R.id.fl_item_1;
                        FrameLayout item1Layout = (FrameLayout) rootView.findViewById(R.id.fl_item_1);
                        if (item1Layout != null) {
                            id = R.id.fl_item_2;
                            FrameLayout item2Layout = (FrameLayout) rootView.findViewById(R.id.fl_item_2);
                            if (item2Layout != null) {
                                id = R.id.x2;
                                Flow itemFlow = (Flow) rootView.findViewById(R.id.x2);
                                if (itemFlow != null) {
                                    // Numeric literals and R.id constants are treated the same
                                    // way, since findViewById and getResourceName take only an
                                    // int.
                                    id = 2131428554;
                                    ImageView firstImage = (ImageView) rootView.findViewById(2131428554);
                                    if (firstImage != null) {
                                        id = 2131428555;
                                        ImageView secondImage = (ImageView) rootView.findViewById(2131428555);
                                        if (secondImage != null) {
                                            id = R.id.logoView;
                                            AppCompatImageView logoView = (AppCompatImageView) rootView.findViewById(R.id.logoView);
                                            if (logoView != null) {
                                                id = R.id.privacyTitle;
                                                TextView privacyTitle = (TextView) rootView.findViewById(R.id.privacyTitle);
                                                if (privacyTitle != null) {
                                                    id = R.id.aj4;
                                                    AppCompatImageView decorImage = (AppCompatImageView) rootView.findViewById(R.id.aj4);
                                                    if (decorImage != null) {
                                                        id = R.id.akh;
                                                        ConstraintLayout contentLayout = (ConstraintLayout) rootView.findViewById(R.id.akh);
                                                        if (contentLayout != null) {
                                                            id = R.id.aq5;
                                                            Space guide1 = (Space) rootView.findViewById(R.id.aq5);
                                                            if (guide1 != null) {
                                                                id = R.id.spaceLogoBottom;
                                                                Space spaceLogoBottom = (Space) rootView.findViewById(R.id.spaceLogoBottom);
                                                                if (spaceLogoBottom != null) {
                                                                    id = R.id.aq_;
                                                                    StatusBarSpace topSpace = (StatusBarSpace) rootView.findViewById(R.id.aq_);
                                                                    if (topSpace != null) {
                                                                        id = R.id.spaceTitleBottom;
                                                                        Space spaceTitleBottom = (Space) rootView.findViewById(R.id.spaceTitleBottom);
                                                                        if (spaceTitleBottom != null) {
                                                                            id = R.id.ay6;
                                                                            ConstraintLayout bottomLayout = (ConstraintLayout) rootView.findViewById(R.id.ay6);
                                                                            if (bottomLayout != null) {
                                                                                id = R.id.a1w;
                                                                                TextView subtitle = (TextView) rootView.findViewById(R.id.a1w);
                                                                                if (subtitle != null) {
                                                                                    // The cast of rootView happens only after all
                                                                                    // nineteen lookups succeed, so a root that is not a
                                                                                    // ConstraintLayout throws ClassCastException only
                                                                                    // when every child is present.
                                                                                    return new LoginMethodListViewBinding((ConstraintLayout) rootView, agreementContainer, firstbuttonv2, secondbuttonv2, agreementCheckBox, item1Layout, item2Layout, itemFlow, firstImage, secondImage, logoView, privacyTitle, decorImage, contentLayout, guide1, spaceLogoBottom, topSpace, spaceTitleBottom, bottomLayout, subtitle);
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
        // getResourceName gives the full package:type/entry form for the id that failed; it throws
        // Resources.NotFoundException instead if that id has no resource entry.
        String missingId = rootView.getResources().getResourceName(id);
        // Uses NullPointerException to report a missing view, so callers catching a layout error
        // must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
