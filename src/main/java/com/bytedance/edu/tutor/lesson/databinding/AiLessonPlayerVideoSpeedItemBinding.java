/*
 * Binds a single TextView that serves as both the root and the speedText field, with no child
 * lookups.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AiLessonPlayerVideoSpeedItemBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;
    @NonNull
    public final TextView speedText;

    private AiLessonPlayerVideoSpeedItemBinding(@NonNull TextView rootView, @NonNull TextView speedText) {
        this.rootView = rootView;
        this.speedText = speedText;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AiLessonPlayerVideoSpeedItemBinding bind(@NonNull View rootView) {
        // A null input throws NullPointerException with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        } else {
            // The cast requires the root itself to be a TextView; otherwise ClassCastException is
            // thrown.
            TextView speedText = (TextView) rootView;
            return new AiLessonPlayerVideoSpeedItemBinding(speedText, speedText);
        }
    }
}
