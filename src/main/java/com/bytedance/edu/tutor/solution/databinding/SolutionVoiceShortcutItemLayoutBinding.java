/*
 * Uses a ShapeButton as the whole binding root, held in a public field that getRoot returns as a
 * View.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.edu.venus.ShapeButton;

public final class SolutionVoiceShortcutItemLayoutBinding implements ViewBinding {
    public ShapeButton rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
