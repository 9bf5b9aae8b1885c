/*
 * Supplies the view-binding root by returning the public LinearLayout field, which no code in this
 * class assigns.
 */
package com.bytedance.edu.tutor.live.tutor.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class LiveTutorSubtitleItemLayoutBinding implements ViewBinding {
    public LinearLayout root;

    @Override
    public View getRoot() {
        return root;
    }
}
