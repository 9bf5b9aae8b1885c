/*
 * Collects references to the erase-handwriting screen's views so callers can use them without
 * their own lookups. The static bind method finds thirty-two required children by id in a fixed
 * order, then hands them and the root to a private constructor that keeps them in final fields.
 * The first required view that is absent ends the search, and bind throws a NullPointerException
 * naming that view's resource, so bind never returns a binding with a null final field. Sixteen
 * further public fields are filled without null checks and may stay null. getRoot returns the
 * root, which is also stored as contentLayout.
 */
package com.ixlaren.photo.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.brisabex.hippo.R;
import com.edu.tutor.guix.button.TutorButton;
import com.edu.tutor.guix.widget.StatusBarSpace;

/**
 * Holds one reference per bound view: the thirty-four final fields are set only by the private
 * constructor, while the non-final public fields are assigned by bind after construction and can
 * be reassigned by any caller.
 */
public final class EraseHandwritingActivityBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to ConstraintLayout; bind passes this same object as
     * contentLayout too, so the two fields refer to one view.
     */
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * First required lookup in bind; if it is absent, no other view is searched for and its
     * resource name alone goes into the error message.
     */
    @NonNull
    public final LinearLayout toolbarLayout;

    @NonNull
    public final ImageView backIcon;

    @NonNull
    public final FrameLayout contentFrame;

    /**
     * Bound as a plain View with no cast, so a view of any class under this id satisfies bind.
     */
    @NonNull
    public final View undoButton;

    @NonNull
    public final ImageView toolIcon;

    @NonNull
    public final LinearLayout eraseOptionLayout;

    @NonNull
    public final LinearLayout eraseToolLayout;

    @NonNull
    public final LinearLayout clearLayout;

    @NonNull
    public final TutorButton clearButton;

    @NonNull
    public final LinearLayout actionLayout;

    @NonNull
    public final TutorButton primaryButton;

    @NonNull
    public final TutorButton secondaryButton;

    @NonNull
    public final LinearLayout nextLayout;

    @NonNull
    public final TutorButton nextButton;

    /**
     * Not found by id: it is the root itself, so it is always the same object as rootView.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ViewPager2 pageViewPager;

    @NonNull
    public final CardView cardContainer;

    @NonNull
    public final TextView tipText;

    @NonNull
    public final LinearLayout tipLayout;

    @NonNull
    public final ConstraintLayout bottomBar;

    @NonNull
    public final TutorButton bottomButton;

    @NonNull
    public final LinearLayout optionLayout;

    @NonNull
    public final ImageView optionIcon;

    @NonNull
    public final LinearLayout optionButtonLayout;

    @NonNull
    public final TutorButton optionButton;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final StatusBarSpace statusBarSpace;

    @NonNull
    public final FrameLayout overlayFrame;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ConstraintLayout titleBar;

    @NonNull
    public final TextView pageIndexText;

    /**
     * Both are required ImageViews and are the last two views bind looks up before building the
     * binding.
     */
    @NonNull
    public final ImageView top_down;

    @NonNull
    public final ImageView bottom_down;

    // The page's controls under the names its activity uses; bind looks them up after the rest.
    public View sideImage, iconImageOne, iconImageTwo, closeImage, skipButton, headerLayout, confirmButton,
            backImage, dividerView, errorLayout, bottomLayout, sideBarLayout, sideLayout;

    /**
     * Filled by bind with no null check, so each stays null when the layout has no view under its
     * id.
     */
    public TextView subtitleText, footerText;

    /**
     * Optional like the fields above; a view of another class under its id makes bind throw
     * ClassCastException when this field is assigned.
     */
    public TutorButton saveButton;


    /**
     * Returns the ConstraintLayout root, which is non-null for any binding that bind has returned.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Only bind calls this constructor; it stores each reference exactly as given without checking
     * it, so the non-null promise of the fields rests on bind's lookups.
     */
    private EraseHandwritingActivityBinding(ConstraintLayout rootView, LinearLayout toolbarLayout, ImageView backIcon,
            FrameLayout contentFrame, View undoButton, ImageView toolIcon, LinearLayout eraseOptionLayout,
            LinearLayout eraseToolLayout, LinearLayout clearLayout, TutorButton clearButton,
            LinearLayout actionLayout, TutorButton primaryButton, TutorButton secondaryButton,
            LinearLayout nextLayout, TutorButton nextButton, ConstraintLayout contentLayout,
            ViewPager2 pageViewPager, CardView cardContainer, TextView tipText, LinearLayout tipLayout,
            ConstraintLayout bottomBar, TutorButton bottomButton, LinearLayout optionLayout, ImageView optionIcon,
            LinearLayout optionButtonLayout, TutorButton optionButton, TextView hintText,
            StatusBarSpace statusBarSpace, FrameLayout overlayFrame, TextView titleText, ConstraintLayout titleBar,
            TextView pageIndexText, ImageView top_down, ImageView bottom_down) {
        this.rootView = rootView;
        this.toolbarLayout = toolbarLayout;
        this.backIcon = backIcon;
        this.contentFrame = contentFrame;
        this.undoButton = undoButton;
        this.toolIcon = toolIcon;
        this.eraseOptionLayout = eraseOptionLayout;
        this.eraseToolLayout = eraseToolLayout;
        this.clearLayout = clearLayout;
        this.clearButton = clearButton;
        this.actionLayout = actionLayout;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.nextLayout = nextLayout;
        this.nextButton = nextButton;
        this.contentLayout = contentLayout;
        this.pageViewPager = pageViewPager;
        this.cardContainer = cardContainer;
        this.tipText = tipText;
        this.tipLayout = tipLayout;
        this.bottomBar = bottomBar;
        this.bottomButton = bottomButton;
        this.optionLayout = optionLayout;
        this.optionIcon = optionIcon;
        this.optionButtonLayout = optionButtonLayout;
        this.optionButton = optionButton;
        this.hintText = hintText;
        this.statusBarSpace = statusBarSpace;
        this.overlayFrame = overlayFrame;
        this.titleText = titleText;
        this.titleBar = titleBar;
        this.pageIndexText = pageIndexText;
        this.top_down = top_down;
        this.bottom_down = bottom_down;
    }

    /**
     * Only collects references and sets no state on any view. The first required view found absent
     * stops the search, while a view that exists but has the wrong class throws ClassCastException
     * from its cast instead of the missing-view error. Example: if the layout lacked both tipText
     * and titleText, the tipText lookup would break out first, so the message would name only
     * tipText's resource.
     */
    @NonNull
    public static EraseHandwritingActivityBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be reported by name.
        int id;
        // The labeled block lets any failed lookup jump past the return with a single break to the
        // one shared error path below, instead of nesting thirty-two checks.
        missingId: {
            id = 2131427445;
            // findViewById searches the whole subtree under rootView, so these views need not be
            // direct children of the root.
            LinearLayout toolbarLayout = (LinearLayout) rootView.findViewById(id);
            if (toolbarLayout == null) {
                break missingId;
            }

            id = R.id.e_;
            ImageView backIcon = (ImageView) rootView.findViewById(id);
            if (backIcon == null) {
                break missingId;
            }

            id = R.id.gy;
            FrameLayout contentFrame = (FrameLayout) rootView.findViewById(id);
            if (contentFrame == null) {
                break missingId;
            }

            id = R.id.gz;
            // No cast here, matching the plain View type of the field.
            View undoButton = rootView.findViewById(id);
            if (undoButton == null) {
                break missingId;
            }

            id = R.id.rq;
            ImageView toolIcon = (ImageView) rootView.findViewById(id);
            if (toolIcon == null) {
                break missingId;
            }

            id = R.id.rs;
            LinearLayout eraseOptionLayout = (LinearLayout) rootView.findViewById(id);
            if (eraseOptionLayout == null) {
                break missingId;
            }

            id = R.id.ts;
            LinearLayout eraseToolLayout = (LinearLayout) rootView.findViewById(id);
            if (eraseToolLayout == null) {
                break missingId;
            }

            id = R.id.uj;
            LinearLayout clearLayout = (LinearLayout) rootView.findViewById(id);
            if (clearLayout == null) {
                break missingId;
            }

            id = R.id.uk;
            TutorButton clearButton = (TutorButton) rootView.findViewById(id);
            if (clearButton == null) {
                break missingId;
            }

            id = R.id.u5;
            LinearLayout actionLayout = (LinearLayout) rootView.findViewById(id);
            if (actionLayout == null) {
                break missingId;
            }

            id = R.id.vr;
            TutorButton primaryButton = (TutorButton) rootView.findViewById(id);
            if (primaryButton == null) {
                break missingId;
            }

            id = R.id.v9;
            TutorButton secondaryButton = (TutorButton) rootView.findViewById(id);
            if (secondaryButton == null) {
                break missingId;
            }

            id = 2131428254;
            LinearLayout nextLayout = (LinearLayout) rootView.findViewById(id);
            if (nextLayout == null) {
                break missingId;
            }

            id = R.id.v_;
            TutorButton nextButton = (TutorButton) rootView.findViewById(id);
            if (nextButton == null) {
                break missingId;
            }

            // The root is reused rather than looked up, so this cast throws ClassCastException
            // when bind is given a root that is not a ConstraintLayout; id is not changed here.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            id = 2131428444;
            ViewPager2 pageViewPager = (ViewPager2) rootView.findViewById(id);
            if (pageViewPager == null) {
                break missingId;
            }

            id = 2131428844;
            CardView cardContainer = (CardView) rootView.findViewById(id);
            if (cardContainer == null) {
                break missingId;
            }

            id = R.id.afe;
            TextView tipText = (TextView) rootView.findViewById(id);
            if (tipText == null) {
                break missingId;
            }

            id = R.id.afg;
            LinearLayout tipLayout = (LinearLayout) rootView.findViewById(id);
            if (tipLayout == null) {
                break missingId;
            }

            id = R.id.akh;
            ConstraintLayout bottomBar = (ConstraintLayout) rootView.findViewById(id);
            if (bottomBar == null) {
                break missingId;
            }

            id = R.id.ame;
            TutorButton bottomButton = (TutorButton) rootView.findViewById(id);
            if (bottomButton == null) {
                break missingId;
            }

            id = R.id.aoy;
            LinearLayout optionLayout = (LinearLayout) rootView.findViewById(id);
            if (optionLayout == null) {
                break missingId;
            }

            id = R.id.aph;
            ImageView optionIcon = (ImageView) rootView.findViewById(id);
            if (optionIcon == null) {
                break missingId;
            }

            id = R.id.ap0;
            LinearLayout optionButtonLayout = (LinearLayout) rootView.findViewById(id);
            if (optionButtonLayout == null) {
                break missingId;
            }

            id = R.id.ap1;
            TutorButton optionButton = (TutorButton) rootView.findViewById(id);
            if (optionButton == null) {
                break missingId;
            }

            id = 2131429630;
            TextView hintText = (TextView) rootView.findViewById(id);
            if (hintText == null) {
                break missingId;
            }

            id = R.id.aq_;
            StatusBarSpace statusBarSpace = (StatusBarSpace) rootView.findViewById(id);
            if (statusBarSpace == null) {
                break missingId;
            }

            id = R.id.asq;
            FrameLayout overlayFrame = (FrameLayout) rootView.findViewById(id);
            if (overlayFrame == null) {
                break missingId;
            }

            id = R.id.axv;
            TextView titleText = (TextView) rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.ay6;
            ConstraintLayout titleBar = (ConstraintLayout) rootView.findViewById(id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.az7;
            TextView pageIndexText = (TextView) rootView.findViewById(id);
            if (pageIndexText == null) {
                break missingId;
            }

            id = R.id.a1b;
            ImageView top_down = (ImageView) rootView.findViewById(id);
            if (top_down == null) {
                break missingId;
            }

            id = R.id.a1c;
            ImageView bottom_down = (ImageView) rootView.findViewById(id);
            if (bottom_down == null) {
                break missingId;
            }

            // contentLayout is passed both as the root and as itself, which makes rootView and
            // contentLayout the same object.
            EraseHandwritingActivityBinding binding = new EraseHandwritingActivityBinding(contentLayout, toolbarLayout, backIcon, contentFrame,
                    undoButton, toolIcon, eraseOptionLayout, eraseToolLayout, clearLayout, clearButton,
                    actionLayout, primaryButton, secondaryButton, nextLayout, nextButton, contentLayout,
                    pageViewPager, cardContainer, tipText, tipLayout, bottomBar, bottomButton, optionLayout,
                    optionIcon, optionButtonLayout, optionButton, hintText, statusBarSpace, overlayFrame,
                    titleText, titleBar, pageIndexText, top_down, bottom_down);
            // These run only after every required view was found; results are stored unchecked, so
            // a layout missing any of these ids leaves that field null rather than failing.
            binding.sideImage = rootView.findViewById(R.id.erase_side_image);
            binding.iconImageOne = rootView.findViewById(R.id.erase_icon_image_one);
            binding.iconImageTwo = rootView.findViewById(R.id.erase_icon_image_two);
            binding.closeImage = rootView.findViewById(R.id.erase_close_image);
            binding.skipButton = rootView.findViewById(R.id.erase_skip_button);
            binding.headerLayout = rootView.findViewById(R.id.erase_header_layout);
            binding.confirmButton = rootView.findViewById(R.id.erase_confirm_button);
            binding.backImage = rootView.findViewById(R.id.erase_back_image);
            binding.dividerView = rootView.findViewById(R.id.erase_divider_view);
            binding.errorLayout = rootView.findViewById(R.id.erase_error_layout);
            binding.bottomLayout = rootView.findViewById(R.id.erase_bottom_layout);
            binding.sideBarLayout = rootView.findViewById(R.id.erase_side_bar_layout);
            binding.sideLayout = rootView.findViewById(R.id.erase_side_layout);
            // The generic findViewById result is cast to TextView by the assignment, so a view of
            // another class under this id throws ClassCastException here.
            binding.subtitleText = rootView.findViewById(R.id.erase_subtitle_text);
            binding.footerText = rootView.findViewById(R.id.erase_footer_text);
            binding.saveButton = rootView.findViewById(R.id.erase_save_button);
            return binding;
        }
        // Reached only through a break, so id still holds the id of the lookup that returned null;
        // getResourceName turns it into that resource's full name.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means a caller gets either a binding with all
        // required views or an exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
