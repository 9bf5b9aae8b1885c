/*
 * Exposes a ConstraintLayout root through ViewBinding; getRoot returns the public rootView field,
 * which is not final and may be reassigned.
 */
package com.bytedance.edu.tutor.im.business.chatTab.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FunReadingChooseRobotFragmentLayoutBinding implements ViewBinding {
    public ConstraintLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
