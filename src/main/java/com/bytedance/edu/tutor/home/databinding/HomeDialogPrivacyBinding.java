/*
 * Ties the views of an inflated dialog layout to final fields, so callers reach them without
 * repeated lookups. inflate builds the view tree from a layout resource, attaches it to the parent
 * only on request, and hands the result to bind. bind finds seventeen child views by ID in a fixed
 * order, checks each for null, and passes them by position to the private constructor. The first
 * absent ID stops binding with a NullPointerException that names that resource. The root must be a
 * ConstraintLayout, because bind casts it.
 */
package com.bytedance.edu.tutor.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.edu.tutor.guix.button.TutorButton;
import com.edu.tutor.guix.widget.StatusBarSpace;

public final class HomeDialogPrivacyBinding implements ViewBinding {
    public final TextView cancelText;
    public final Space cancelTopSpace;
    public final Space captionTopSpace;
    public final ImageView closeImage;
    public final FrameLayout contentContainer;
    public final Flow contentFlow;
    public final TextView contentText;
    public final TutorButton confirmButton;
    public final Space confirmTopSpace;
    public final FrameLayout termsContainer;
    public final Space termsTopSpace;
    public final Space topSpace;
    /**
     * This is the same view object passed to bind, cast to ConstraintLayout, and getRoot returns
     * it. Every other field holds a view found through findViewById on it.
     */
    public final ConstraintLayout rootView;
    public final ImageView backImage;
    public final AppCompatImageView logoImage;
    public final TextView titleText;
    public final TextView subtitleText;
    public final StatusBarSpace statusBarSpace;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }

    /**
     * Arguments map to fields only by position, and several share a type: five Space, four
     * TextView, two ImageView and two FrameLayout. Swapping two of them in bind still compiles but
     * binds the wrong views. Field names do not follow the IDs: titleText gets the view under
     * R.id.c0, contentText gets the one under R.id.privacyTitle, and contentContainer gets
     * R.id.slPrivacyContent.
     */
    private HomeDialogPrivacyBinding(ConstraintLayout constraintLayout, ImageView imageView, ImageView imageView2, TextView textView, Flow flow, AppCompatImageView appCompatImageView, TextView textView2, TextView textView3, FrameLayout frameLayout, Space space, Space space2, Space space3, Space space4, StatusBarSpace statusBarSpace, Space space5, FrameLayout frameLayout2, TextView textView4, TutorButton tutorButton) {
        this.rootView = constraintLayout;
        this.closeImage = imageView;
        this.backImage = imageView2;
        this.titleText = textView;
        this.contentFlow = flow;
        this.logoImage = appCompatImageView;
        this.subtitleText = textView2;
        this.contentText = textView3;
        this.contentContainer = frameLayout;
        this.topSpace = space;
        this.cancelTopSpace = space2;
        this.captionTopSpace = space3;
        this.confirmTopSpace = space4;
        this.statusBarSpace = statusBarSpace;
        this.termsTopSpace = space5;
        this.termsContainer = frameLayout2;
        this.cancelText = textView4;
        this.confirmButton = tutorButton;
    }

    /**
     * Inflates with viewGroup as the parent but attachToRoot false, so the root takes layout
     * params from the parent without being added to it. When z is true the root is then added with
     * addView, and a null viewGroup at that point throws NullPointerException. With z false the
     * parent may be null, and the root's layout_ attributes then have no parent to resolve
     * against.
     */
    public static HomeDialogPrivacyBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(2131624232, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Each lookup first stores its ID in i, so when a check fails i still names the missing view
     * and the later IDs are never searched. For example, if R.id.cy and R.id.cz are found but
     * R.id.c0 is not, i holds R.id.c0 at the throw and the message names that resource. A view
     * found with an unexpected type fails earlier, at its cast, with ClassCastException instead.
     */
    public static HomeDialogPrivacyBinding bind(View view) {
        int i = R.id.cy;
        ImageView imageView = (ImageView) view.findViewById(R.id.cy);
        if (imageView != null) {
            i = R.id.cz;
            ImageView imageView2 = (ImageView) view.findViewById(R.id.cz);
            if (imageView2 != null) {
                i = R.id.c0;
                TextView textView = (TextView) view.findViewById(R.id.c0);
                if (textView != null) {
                    i = R.id.x3;
                    Flow flow = (Flow) view.findViewById(R.id.x3);
                    if (flow != null) {
                        i = R.id.logoView;
                        AppCompatImageView appCompatImageView = (AppCompatImageView) view.findViewById(R.id.logoView);
                        if (appCompatImageView != null) {
                            i = R.id.aiv;
                            TextView textView2 = (TextView) view.findViewById(R.id.aiv);
                            if (textView2 != null) {
                                i = R.id.privacyTitle;
                                TextView textView3 = (TextView) view.findViewById(R.id.privacyTitle);
                                if (textView3 != null) {
                                    i = R.id.slPrivacyContent;
                                    FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.slPrivacyContent);
                                    if (frameLayout != null) {
                                        i = R.id.aq5;
                                        Space space = (Space) view.findViewById(R.id.aq5);
                                        if (space != null) {
                                            i = R.id.spaceCancelTop;
                                            Space space2 = (Space) view.findViewById(R.id.spaceCancelTop);
                                            if (space2 != null) {
                                                i = R.id.spaceCaptionTop;
                                                Space space3 = (Space) view.findViewById(R.id.spaceCaptionTop);
                                                if (space3 != null) {
                                                    i = R.id.spaceConfirmTop;
                                                    Space space4 = (Space) view.findViewById(R.id.spaceConfirmTop);
                                                    if (space4 != null) {
                                                        i = R.id.aq_;
                                                        // This lookup casts to StatusBarSpace rather than a
                                                        // plain Space, so the view under this ID must be
                                                        // that widget type or the cast fails.
                                                        StatusBarSpace statusBarSpace = (StatusBarSpace) view.findViewById(R.id.aq_);
                                                        if (statusBarSpace != null) {
                                                            i = R.id.spaceTermsTop;
                                                            Space space5 = (Space) view.findViewById(R.id.spaceTermsTop);
                                                            if (space5 != null) {
                                                                i = R.id.aro;
                                                                FrameLayout frameLayout2 = (FrameLayout) view.findViewById(R.id.aro);
                                                                if (frameLayout2 != null) {
                                                                    i = R.id.tvCancel;
                                                                    TextView textView4 = (TextView) view.findViewById(R.id.tvCancel);
                                                                    if (textView4 != null) {
                                                                        i = R.id.tvConfirm;
                                                                        TutorButton tutorButton = (TutorButton) view.findViewById(R.id.tvConfirm);
                                                                        if (tutorButton != null) {
                                                                            // Reached only when all seventeen lookups succeed.
                                                                            // The root view itself is cast to ConstraintLayout
                                                                            // here, so binding a root of another type throws
                                                                            // ClassCastException.
                                                                            return new HomeDialogPrivacyBinding((ConstraintLayout) view, imageView, imageView2, textView, flow, appCompatImageView, textView2, textView3, frameLayout, space, space2, space3, space4, statusBarSpace, space5, frameLayout2, textView4, tutorButton);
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
        // getResourceName turns the ID into its package:type/name form for the message. An ID the
        // view's resources do not know makes this line throw Resources.NotFoundException instead.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
