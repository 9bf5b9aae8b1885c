/*
 * View binding whose whole layout is a single TextView, held in the public rootView field that
 * getRoot returns.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class PlayerLayoutVideoSpeedItemBinding implements ViewBinding {
    public TextView rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
