/*
 * Binds a question card whose root is a ShapeConstraintLayout, exposing header, body and footer
 * layouts, an action button, a close icon, a divider, an icon, a height-capped option list and
 * three text views. Only bind is offered, so the layout must already be inflated. bind resolves
 * the twelve children in a fixed order. It returns a binding only when all are present, and the
 * root also fills cardLayout.
 */
package com.bytedance.edu.tab.lesson.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.bytedance.edu.tab.lesson.ugc.MaxHeightRecyclerView;
import com.edu.tutor.guix.button.AIButton;
import com.edu.venus.ShapeConstraintLayout;

public final class LessonUgcDialogQuestionCardBinding implements ViewBinding {
    @NonNull
    public final AIButton actionButton;
    @NonNull
    public final ConstraintLayout bodyLayout;
    /**
     * Refers to the root view itself, since bind passes the same cast root for rootView and
     * cardLayout.
     */
    @NonNull
    public final ShapeConstraintLayout cardLayout;
    @NonNull
    public final ImageView closeIcon;
    /**
     * Typed as a plain View, so bind stores whatever view carries that id without casting it.
     */
    @NonNull
    public final View dividerView;
    @NonNull
    public final ConstraintLayout footerLayout;
    @NonNull
    public final ConstraintLayout headerLayout;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final MaxHeightRecyclerView optionList;
    @NonNull
    private final ShapeConstraintLayout rootView;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;

    /**
     * Private; only bind calls it, once every argument has been found non-null.
     */
    private LessonUgcDialogQuestionCardBinding(@NonNull ShapeConstraintLayout rootView, @NonNull ConstraintLayout headerLayout, @NonNull AIButton actionButton, @NonNull ImageView closeIcon, @NonNull ConstraintLayout bodyLayout, @NonNull View dividerView, @NonNull ConstraintLayout footerLayout, @NonNull ImageView iconImage, @NonNull ShapeConstraintLayout cardLayout, @NonNull MaxHeightRecyclerView optionList, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView hintText) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.actionButton = actionButton;
        this.closeIcon = closeIcon;
        this.bodyLayout = bodyLayout;
        this.dividerView = dividerView;
        this.footerLayout = footerLayout;
        this.iconImage = iconImage;
        this.cardLayout = cardLayout;
        this.optionList = optionList;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.hintText = hintText;
    }

    /**
     * Returns the ShapeConstraintLayout type, so shape-specific calls need no cast.
     */
    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ShapeConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Looks up each child below rootView in turn and builds the binding only if none is missing.
     * Otherwise it throws NullPointerException naming the first id not found.
     */
    @NonNull
    public static LessonUgcDialogQuestionCardBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so on failure it names the view being searched for, not
        // the last one found.
        int id = R.id.ht;
        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.ht);
        if (constraintLayout != null) {
            id = R.id.io;
            AIButton aiButton = (AIButton) ViewBindings.findChildViewById(rootView, R.id.io);
            if (aiButton != null) {
                id = R.id.ip;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.ip);
                if (imageView != null) {
                    id = R.id.pn;
                    ConstraintLayout constraintLayout2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.pn);
                    if (constraintLayout2 != null) {
                        id = R.id.uj;
                        // No cast here, because the divider field accepts any View type.
                        View findChildViewById = ViewBindings.findChildViewById(rootView, R.id.uj);
                        if (findChildViewById != null) {
                            id = 2131428705;
                            ConstraintLayout constraintLayout3 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131428705);
                            if (constraintLayout3 != null) {
                                id = 2131428797;
                                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(rootView, 2131428797);
                                if (imageView2 != null) {
                                    // ClassCastException results if the root is not a
                                    // ShapeConstraintLayout. The cast runs only after the first
                                    // seven children are found, so an earlier missing child
                                    // reports NullPointerException instead.
                                    ShapeConstraintLayout shapeConstraintLayout = (ShapeConstraintLayout) rootView;
                                    id = R.id.att;
                                    MaxHeightRecyclerView maxHeightRecyclerView = (MaxHeightRecyclerView) ViewBindings.findChildViewById(rootView, R.id.att);
                                    if (maxHeightRecyclerView != null) {
                                        id = R.id.a9l;
                                        TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.a9l);
                                        if (textView != null) {
                                            id = R.id.a_h;
                                            TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.a_h);
                                            if (textView2 != null) {
                                                id = R.id.a_i;
                                                TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, R.id.a_i);
                                                if (textView3 != null) {
                                                    // Arguments follow the constructor order, with the
                                                    // root passed first and again as cardLayout.
                                                    return new LessonUgcDialogQuestionCardBinding(shapeConstraintLayout, constraintLayout, aiButton, imageView, constraintLayout2, findChildViewById, constraintLayout3, imageView2, shapeConstraintLayout, maxHeightRecyclerView, textView, textView2, textView3);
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
        // For example, if every view up to the option list exists but R.id.a9l does not, id holds
        // R.id.a9l and its resource name ends the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
