/*
 * View binding whose root is a VideoErrorView; getRoot returns the public rootView field typed as
 * that widget, null until assigned.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.bytedance.edu.tutor.mediaTool.video.widget.VideoErrorView;

public final class PlayerLayoutVideoErrorBinding implements ViewBinding {
    public VideoErrorView rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
