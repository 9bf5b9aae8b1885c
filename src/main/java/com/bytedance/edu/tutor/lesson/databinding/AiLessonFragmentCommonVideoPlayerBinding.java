/*
 * Builds the binding for a FrameLayout whose children are a VideoErrorView and a
 * CommonVideoLayout. inflate creates the layout unattached, adds it to parent only when asked,
 * then delegates to bind. bind finds both children in order and throws a NullPointerException
 * naming the first one that is missing.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.lesson.video.CommonVideoLayout;
import com.bytedance.edu.tutor.lesson.video.widget.VideoErrorView;

public final class AiLessonFragmentCommonVideoPlayerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final VideoErrorView errorView;
    @NonNull
    public final CommonVideoLayout videoLayout;

    private AiLessonFragmentCommonVideoPlayerBinding(@NonNull FrameLayout rootView, @NonNull VideoErrorView errorView, @NonNull CommonVideoLayout videoLayout) {
        this.rootView = rootView;
        this.errorView = errorView;
        this.videoLayout = videoLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AiLessonFragmentCommonVideoPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot set to false lets parent supply layout parameters without
        // adding the view. The addView call below then attaches it only on request.
        View root = inflater.inflate(2131623995, parent, false);
        // When attachToParent is true, parent must be non-null for addView to succeed.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AiLessonFragmentCommonVideoPlayerBinding bind(@NonNull View rootView) {
        int resourceId = R.ResourceIds.abx;
        VideoErrorView errorView = (VideoErrorView) ViewBindings.findChildViewById(rootView, resourceId);
        if (errorView != null) {
            // Reassigned before the second lookup, so the failure message reports this ID when
            // only the video layout is absent.
            resourceId = 2131430613;
            CommonVideoLayout videoLayout = (CommonVideoLayout) ViewBindings.findChildViewById(rootView, resourceId);
            if (videoLayout != null) {
                // The root is cast to FrameLayout only after both children have been found.
                return new AiLessonFragmentCommonVideoPlayerBinding((FrameLayout) rootView, errorView, videoLayout);
            }
        }
        String resourceName = rootView.getResources().getResourceName(resourceId);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
