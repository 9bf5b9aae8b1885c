/*
 * Supplies the view-binding root by returning the public ShapeConstraintLayout field; no code in
 * this class assigns that field.
 */
package com.bytedance.edu.tutor.live.tutor.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.edu.venus.ShapeConstraintLayout;

public final class LiveTutorSettingsDialogBinding implements ViewBinding {
    public ShapeConstraintLayout root;

    @Override
    public View getRoot() {
        return root;
    }
}
