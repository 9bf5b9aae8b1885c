/*
 * Supplies the view-binding root by returning the public FrameLayout field, which no code in this
 * class assigns.
 */
package com.bytedance.edu.tutor.live.tutor.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class LiveTutorSettingsSpeedItemLayoutBinding implements ViewBinding {
    public FrameLayout root;

    @Override
    public View getRoot() {
        return root;
    }
}
