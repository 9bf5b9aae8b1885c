/*
 * Binds an option row whose root ConstraintLayout holds a multi-choice icon, a single-option shape
 * layout, a barrier and two text views. Only bind is offered, so the caller supplies an already
 * inflated root. Lookups run in order and stop at the first missing child, and the root doubles as
 * contentLayout.
 */
package com.bytedance.edu.tab.lesson.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.edu.venus.ShapeLinearLayout;

public final class LessonUgcDialogOptionItemBinding implements ViewBinding {
    @NonNull
    public final Barrier barrier;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final ImageView multiOptionIcon;
    @NonNull
    public final TextView optionDescription;
    @NonNull
    public final TextView optionLabel;
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ShapeLinearLayout singleOption;

    /**
     * Private; reached only from bind, after every child has been found.
     */
    private LessonUgcDialogOptionItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView multiOptionIcon, @NonNull ShapeLinearLayout singleOption, @NonNull Barrier barrier, @NonNull ConstraintLayout contentLayout, @NonNull TextView optionLabel, @NonNull TextView optionDescription) {
        this.rootView = rootView;
        this.multiOptionIcon = multiOptionIcon;
        this.singleOption = singleOption;
        this.barrier = barrier;
        this.contentLayout = contentLayout;
        this.optionLabel = optionLabel;
        this.optionDescription = optionDescription;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Returns a binding only when all five children exist below rootView, and throws
     * NullPointerException naming the first absent id otherwise.
     */
    @NonNull
    public static LessonUgcDialogOptionItemBinding bind(@NonNull View rootView) {
        // id is updated before each search, so it always holds the id currently being looked for.
        int id = R.id.img_option_multi;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.img_option_multi);
        if (imageView != null) {
            id = R.id.ll_option_single;
            ShapeLinearLayout shapeLinearLayout = (ShapeLinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_option_single);
            if (shapeLinearLayout != null) {
                id = R.id.aho;
                Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, R.id.aho);
                if (barrier != null) {
                    // Throws ClassCastException if the root is not a ConstraintLayout. This cast
                    // runs only after the icon, option layout and barrier are found.
                    ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
                    id = 2131430492;
                    TextView textView = (TextView) ViewBindings.findChildViewById(rootView, 2131430492);
                    if (textView != null) {
                        id = 2131430493;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, 2131430493);
                        if (textView2 != null) {
                            // The root is passed as both rootView and contentLayout, so those two
                            // fields point to the same view.
                            return new LessonUgcDialogOptionItemBinding(constraintLayout, imageView, shapeLinearLayout, barrier, constraintLayout, textView, textView2);
                        }
                    }
                }
            }
        }
        // For example, a missing barrier leaves id at R.id.aho, and that resource name goes into
        // the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
