/*
 * Exposes a ShapeConstraintLayout root through ViewBinding; getRoot returns the public, writable
 * rootView field as it currently stands.
 */
package com.bytedance.edu.tutor.im.business.chatTab.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.edu.venus.ShapeConstraintLayout;

public final class FunReadingChooseRobotItemBinding implements ViewBinding {
    public ShapeConstraintLayout rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
