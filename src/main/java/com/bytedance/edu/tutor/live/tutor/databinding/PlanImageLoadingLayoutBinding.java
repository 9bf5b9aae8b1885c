/*
 * Satisfies ViewBinding by returning the private root field from getRoot.
 */
package com.bytedance.edu.tutor.live.tutor.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class PlanImageLoadingLayoutBinding implements ViewBinding {
    private View root;

    @Override
    public View getRoot() {
        return root;
    }
}
