/*
 * Implements ViewBinding by returning, from getRoot, the LinearLayout held in the private root
 * field.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AiLessonPlayerVideoLoadingBinding implements ViewBinding {
    @NonNull
    private LinearLayout root;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }
}
