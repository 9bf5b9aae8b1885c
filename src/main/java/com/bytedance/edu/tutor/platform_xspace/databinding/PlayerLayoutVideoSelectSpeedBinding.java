/*
 * View binding whose root is a VideoSpeedSelectWidget; getRoot returns it as a plain View, while
 * the public field keeps the widget type.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.bytedance.edu.tutor.mediaTool.video.widget.VideoSpeedSelectWidget;

public final class PlayerLayoutVideoSelectSpeedBinding implements ViewBinding {
    public VideoSpeedSelectWidget rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
