/*
 * Wraps a layout whose only binding member is its root. inflate adds the layout's views straight
 * into parent and then binds parent itself.
 */
package com.bytedance.edu.tab.lesson.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewAiLessonCustomizeCourseButtonBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private ViewAiLessonCustomizeCourseButtonBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ViewAiLessonCustomizeCourseButtonBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The explicit null checks here and in bind throw NullPointerException carrying the
        // parameter name, even though the parameters are marked NonNull.
        if (parent != null) {
            // The two-argument inflate attaches to parent, and parent, not a newly inflated view,
            // becomes the binding root.
            inflater.inflate(2131624821, parent);
            return bind(parent);
        }
        throw new NullPointerException("parent");
    }

    @NonNull
    public static ViewAiLessonCustomizeCourseButtonBinding bind(@NonNull View rootView) {
        if (rootView != null) {
            return new ViewAiLessonCustomizeCourseButtonBinding(rootView);
        }
        throw new NullPointerException("rootView");
    }
}
