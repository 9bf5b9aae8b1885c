/*
 * Serves a FrameLayout as the ViewBinding root, returning from getRoot the view held in the public
 * rootView field.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityWrongQuestionHomeBinding implements ViewBinding {
    public FrameLayout rootView;

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
