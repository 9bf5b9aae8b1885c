/*
 * Binds a RecyclerView found under a view supplied by the caller. inflate always adds the inflated
 * content directly to parent and then binds parent itself, so the binding's root is the parent
 * passed in, not a newly created view. bind throws a NullPointerException naming the
 * RecyclerView's resource if it is absent.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;

public final class AiLessonPlayerVideoSpeedSelectBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final RecyclerView speedList;

    private AiLessonPlayerVideoSpeedSelectBinding(@NonNull View rootView, @NonNull RecyclerView speedList) {
        this.rootView = rootView;
        this.speedList = speedList;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AiLessonPlayerVideoSpeedSelectBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        } else {
            // With a non-null root, this two-argument inflate attaches the layout to parent, which
            // is why parent must not be null.
            inflater.inflate(2131624001, parent);
            // bind receives parent, so speedList is searched for among parent's descendants and
            // getRoot later returns parent.
            return bind(parent);
        }
    }

    @NonNull
    public static AiLessonPlayerVideoSpeedSelectBinding bind(@NonNull View rootView) {
        int resourceId = R.ResourceIds.axx;
        RecyclerView speedList = ViewBindings.findChildViewById(rootView, resourceId);
        if (speedList == null) {
            String resourceName = rootView.getResources().getResourceName(resourceId);
            throw new NullPointerException("Missing required view with ID: " + resourceName);
        } else {
            return new AiLessonPlayerVideoSpeedSelectBinding(rootView, speedList);
        }
    }
}
