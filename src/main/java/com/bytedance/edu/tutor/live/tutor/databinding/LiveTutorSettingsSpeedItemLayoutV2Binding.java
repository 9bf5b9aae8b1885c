/*
 * Supplies the view-binding root by returning the public ConstraintLayout field; nothing in this
 * class assigns a value to it.
 */
package com.bytedance.edu.tutor.live.tutor.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LiveTutorSettingsSpeedItemLayoutV2Binding implements ViewBinding {
    public ConstraintLayout root;

    @Override
    public View getRoot() {
        return root;
    }
}
