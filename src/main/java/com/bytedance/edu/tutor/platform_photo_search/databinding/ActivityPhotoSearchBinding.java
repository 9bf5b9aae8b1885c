/*
 * View binding whose only member is a public FrameLayout root, which getRoot returns as stored,
 * null until assigned.
 */
package com.bytedance.edu.tutor.platform_photo_search.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityPhotoSearchBinding implements ViewBinding {
    public FrameLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
