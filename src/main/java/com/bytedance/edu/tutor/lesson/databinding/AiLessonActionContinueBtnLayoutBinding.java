/*
 * Binds a view tree that has already been inflated and must contain a ShapeLinearLayout and a
 * TextView. bind looks both children up under rootView in a fixed order and passes them, with the
 * root, to the private constructor, so every instance holds non-null references. If either child
 * is missing, bind throws a NullPointerException that names the resource.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.edu.venus.ShapeLinearLayout;

public final class AiLessonActionContinueBtnLayoutBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final ShapeLinearLayout continueLayout;
    @NonNull
    public final TextView continueText;

    private AiLessonActionContinueBtnLayoutBinding(@NonNull View rootView, @NonNull ShapeLinearLayout continueLayout, @NonNull TextView continueText) {
        this.rootView = rootView;
        this.continueLayout = continueLayout;
        this.continueText = continueText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AiLessonActionContinueBtnLayoutBinding bind(@NonNull View rootView) {
        // resourceId always holds the ID being looked up at that moment, so after a failed lookup
        // it still names the view that was not found.
        int resourceId = R.id.qf;
        ShapeLinearLayout continueLayout = ViewBindings.findChildViewById(rootView, resourceId);
        if (continueLayout != null) {
            resourceId = R.id.qg;
            TextView continueText = ViewBindings.findChildViewById(rootView, resourceId);
            if (continueText != null) {
                return new AiLessonActionContinueBtnLayoutBinding(rootView, continueLayout, continueText);
            }
        }
        // Reached only when a lookup returned null. For example, if qf is found but qg is not,
        // resourceId is R.id.qg here and the message names that resource.
        String resourceName = rootView.getResources().getResourceName(resourceId);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
