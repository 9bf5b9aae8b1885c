/*
 * Binds a layout whose root is a ConstraintLayout holding one required TextView. inflate creates
 * the tree, adds it to a parent if asked, and calls bind. bind casts the root, finds the single
 * child and throws with that child's resource name if it is absent.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewLaunchBackFloatBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout backFloatLayout;
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final TextView veContentLayout;

    private ViewLaunchBackFloatBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ConstraintLayout constraintLayout2, @NonNull TextView textView) {
        this.rootView = constraintLayout;
        this.backFloatLayout = constraintLayout2;
        this.veContentLayout = textView;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ViewLaunchBackFloatBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(2131624835, viewGroup, false);
        // When z is true, viewGroup must be non-null, since addView is called on it directly.
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ViewLaunchBackFloatBinding bind(@NonNull View view) {
        // The cast comes before the lookup, so a root of another class fails with
        // ClassCastException before the child is checked.
        ConstraintLayout constraintLayout = (ConstraintLayout) view;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131430471);
        if (textView != null) {
            return new ViewLaunchBackFloatBinding(constraintLayout, constraintLayout, textView);
        }
        // There is only one lookup, so the message always names that one ID.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(2131430471)));
    }
}
