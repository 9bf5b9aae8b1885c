/*
 * Exposes a single root view through getRoot and binds no child views.
 */
package com.bytedance.edu.tutor.tab.tutor.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class NewUserAnimCompatBinding implements ViewBinding {
    private View rootView;

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
