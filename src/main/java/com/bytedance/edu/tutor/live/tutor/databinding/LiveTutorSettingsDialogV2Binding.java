/*
 * Wraps the settings dialog layout so callers reach its views through fields instead of lookups.
 * Either inflate method builds the layout view and passes it to bind. bind looks up seventeen
 * child views by ID in a fixed order and checks that each one exists. The private constructor then
 * stores them, together with the root, in final fields. Because bind is the only place that calls
 * the constructor, every instance holds all seventeen views as non-null.
 */
package com.bytedance.edu.tutor.live.tutor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.edu.tutor.guix.button.TutorSwitch;
import com.edu.tutor.guix.view.DialogTopBarView;
import com.edu.venus.ShapeConstraintLayout;
import com.edu.venus.ShapeLinearLayout;
import com.edu.venus.ShapeRelativeLayout;

public final class LiveTutorSettingsDialogV2Binding implements ViewBinding {
    /**
     * This is the view that was passed to bind, cast to ShapeConstraintLayout, so the layout's top
     * element must be of that type.
     */
    public final ShapeConstraintLayout rootView;
    public final View backgroundView;
    public final ImageView closeIcon;
    public final ConstraintLayout contentLayout;
    public final TextView titleText;
    public final TextView subtitleText;
    public final RelativeLayout switchRow;
    public final TutorSwitch firstSwitch;
    public final TextView switchLabel;
    public final ShapeLinearLayout optionLayout;
    public final TextView optionText;
    public final FrameLayout listContainer;
    public final RecyclerView recyclerView;
    public final TextView questionBankNote;
    public final ShapeRelativeLayout footerLayout;
    public final TutorSwitch secondSwitch;
    public final TextView questionBankLabel;
    public final DialogTopBarView topBar;

    /**
     * The covariant return type lets callers use the root as a ShapeConstraintLayout without
     * casting it.
     */
    @Override
    public ShapeConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * This constructor is private, so instances come only from bind, which passes a non-null view
     * in every argument.
     */
    private LiveTutorSettingsDialogV2Binding(ShapeConstraintLayout rootView, View backgroundView, ImageView closeIcon,
            ConstraintLayout contentLayout, TextView titleText, TextView subtitleText, RelativeLayout switchRow,
            TutorSwitch firstSwitch, TextView switchLabel, ShapeLinearLayout optionLayout, TextView optionText,
            FrameLayout listContainer, RecyclerView recyclerView, TextView questionBankNote,
            ShapeRelativeLayout footerLayout, TutorSwitch secondSwitch, TextView questionBankLabel,
            DialogTopBarView topBar) {
        this.rootView = rootView;
        this.backgroundView = backgroundView;
        this.closeIcon = closeIcon;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.switchRow = switchRow;
        this.firstSwitch = firstSwitch;
        this.switchLabel = switchLabel;
        this.optionLayout = optionLayout;
        this.optionText = optionText;
        this.listContainer = listContainer;
        this.recyclerView = recyclerView;
        this.questionBankNote = questionBankNote;
        this.footerLayout = footerLayout;
        this.secondSwitch = secondSwitch;
        this.questionBankLabel = questionBankLabel;
        this.topBar = topBar;
    }

    /**
     * Passing no parent and false means the view is built without a parent's layout params and is
     * left unattached; the caller must add it somewhere.
     */
    public static LiveTutorSettingsDialogV2Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is called on it.
     */
    public static LiveTutorSettingsDialogV2Binding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing false makes the inflater return the layout's own root rather than the parent. A
        // non-null parent is still used to build the view's layout params.
        View view = inflater.inflate(2131624373, parent, false);
        if (attachToParent) {
            // The view is attached by hand after inflation, so that view stays the layout root and
            // bind reads the dialog's own root instead of the parent.
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Each lookup runs only if the previous one found its view. The first null drops out of the
     * nesting to the throw at the end. A view whose ID matches but whose class differs from the
     * cast type throws ClassCastException instead.
     */
    public static LiveTutorSettingsDialogV2Binding bind(View view) {
        // id always holds the ID currently being looked up, so the exception names the first
        // missing view and not the last ID in the list.
        int id = R.id.sj;
        View backgroundView = view.findViewById(R.id.sj);
        if (backgroundView != null) {
            id = 2131428594;
            ImageView closeIcon = (ImageView) view.findViewById(2131428594);
            if (closeIcon != null) {
                id = 2131428595;
                ConstraintLayout contentLayout = (ConstraintLayout) view.findViewById(2131428595);
                if (contentLayout != null) {
                    id = 2131428596;
                    TextView titleText = (TextView) view.findViewById(2131428596);
                    if (titleText != null) {
                        id = 2131428597;
                        TextView subtitleText = (TextView) view.findViewById(2131428597);
                        if (subtitleText != null) {
                            id = 2131428923;
                            RelativeLayout switchRow = (RelativeLayout) view.findViewById(2131428923);
                            if (switchRow != null) {
                                id = 2131428924;
                                TutorSwitch firstSwitch = (TutorSwitch) view.findViewById(2131428924);
                                if (firstSwitch != null) {
                                    id = 2131428925;
                                    TextView switchLabel = (TextView) view.findViewById(2131428925);
                                    if (switchLabel != null) {
                                        id = R.id.agn;
                                        ShapeLinearLayout optionLayout = (ShapeLinearLayout) view.findViewById(R.id.agn);
                                        if (optionLayout != null) {
                                            id = R.id.ago;
                                            TextView optionText = (TextView) view.findViewById(R.id.ago);
                                            if (optionText != null) {
                                                id = R.id.ark;
                                                FrameLayout listContainer = (FrameLayout) view.findViewById(R.id.ark);
                                                if (listContainer != null) {
                                                    id = R.id.arm;
                                                    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.arm);
                                                    if (recyclerView != null) {
                                                        id = R.id.arn;
                                                        TextView questionBankNote = (TextView) view.findViewById(R.id.arn);
                                                        if (questionBankNote != null) {
                                                            id = R.id.aup;
                                                            ShapeRelativeLayout footerLayout = (ShapeRelativeLayout) view.findViewById(R.id.aup);
                                                            if (footerLayout != null) {
                                                                id = R.id.auu;
                                                                TutorSwitch secondSwitch = (TutorSwitch) view.findViewById(R.id.auu);
                                                                if (secondSwitch != null) {
                                                                    id = R.id.auw;
                                                                    TextView questionBankLabel = (TextView) view.findViewById(R.id.auw);
                                                                    if (questionBankLabel != null) {
                                                                        id = R.id.azd;
                                                                        DialogTopBarView topBar = (DialogTopBarView) view.findViewById(R.id.azd);
                                                                        if (topBar != null) {
                                                                            // The root is cast here, after all seventeen
                                                                            // children are found, so a root of the wrong type
                                                                            // fails only once every child lookup has succeeded.
                                                                            return new LiveTutorSettingsDialogV2Binding((ShapeConstraintLayout) view,
                                                                                    backgroundView, closeIcon, contentLayout,
                                                                                    titleText, subtitleText, switchRow,
                                                                                    firstSwitch, switchLabel, optionLayout,
                                                                                    optionText, listContainer, recyclerView,
                                                                                    questionBankNote, footerLayout,
                                                                                    secondSwitch, questionBankLabel,
                                                                                    topBar);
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
        // As an example, suppose backgroundView and closeIcon are found but contentLayout is not.
        // Then id was last set just before the contentLayout lookup, so the message carries that
        // view's resource name.
        String resourceName = view.getResources().getResourceName(id);
        // The NullPointerException prefixes the resource name, so a layout that lacks a required
        // view fails at bind time instead of at its first use.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
