/*
 * Wraps a root that is itself a VideoSpeedSelectWidget. bind performs no child lookups and stores
 * the cast root as both rootView and speedWidget, so the two fields always refer to the same
 * widget.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bytedance.edu.tutor.lesson.video.widget.VideoSpeedSelectWidget;

public final class AiLessonPlayerVideoSelectSpeedBinding implements ViewBinding {
    @NonNull
    private final VideoSpeedSelectWidget rootView;
    @NonNull
    public final VideoSpeedSelectWidget speedWidget;

    private AiLessonPlayerVideoSelectSpeedBinding(@NonNull VideoSpeedSelectWidget rootView, @NonNull VideoSpeedSelectWidget speedWidget) {
        this.rootView = rootView;
        this.speedWidget = speedWidget;
    }

    @Override
    @NonNull
    public VideoSpeedSelectWidget getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AiLessonPlayerVideoSelectSpeedBinding bind(@NonNull View rootView) {
        // A null root fails here with the message rootView rather than at the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        } else {
            // A root of any other view type throws ClassCastException, and no binding is created.
            VideoSpeedSelectWidget speedWidget = (VideoSpeedSelectWidget) rootView;
            return new AiLessonPlayerVideoSelectSpeedBinding(speedWidget, speedWidget);
        }
    }
}
