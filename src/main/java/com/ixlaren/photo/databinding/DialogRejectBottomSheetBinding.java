/*
 * ViewBinding over a LinearLayout whose getRoot returns the public rootView field; no child views
 * are looked up or bound.
 */
package com.ixlaren.photo.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class DialogRejectBottomSheetBinding implements ViewBinding {
    public LinearLayout rootView;

    @Override
    public View getRoot() {
        return rootView;
    }

}
