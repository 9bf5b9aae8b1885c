/*
 * Wraps a view that is itself a VideoErrorView, with no child lookup. bind casts the given root
 * and stores that one object as both rootView and errorView, so getRoot and errorView always
 * return the same instance.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bytedance.edu.tutor.lesson.video.widget.VideoErrorView;

public final class AiLessonPlayerVideoErrorBinding implements ViewBinding {
    @NonNull
    private final VideoErrorView rootView;
    @NonNull
    public final VideoErrorView errorView;

    private AiLessonPlayerVideoErrorBinding(@NonNull VideoErrorView rootView, @NonNull VideoErrorView errorView) {
        this.rootView = rootView;
        this.errorView = errorView;
    }

    @Override
    @NonNull
    public VideoErrorView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AiLessonPlayerVideoErrorBinding bind(@NonNull View rootView) {
        // The explicit null check throws a NullPointerException with the message rootView before
        // the cast is attempted.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        } else {
            VideoErrorView errorView = (VideoErrorView) rootView;
            return new AiLessonPlayerVideoErrorBinding(errorView, errorView);
        }
    }
}
