/*
 * Holds a LinearLayout as the view binding root, so getRoot hands back a LinearLayout rather than
 * a generic View.
 */
package com.bytedance.edu.tab.lesson.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutAiLessonMyCourseDeleteTipBinding implements ViewBinding {
    @NonNull
    private LinearLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
