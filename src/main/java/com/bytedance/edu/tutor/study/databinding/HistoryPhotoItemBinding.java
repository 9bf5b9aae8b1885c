/*
 * Exposes a LinearLayout root via ViewBinding; getRoot returns whatever the public, non-final
 * field holds, possibly null.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class HistoryPhotoItemBinding implements ViewBinding {
    public LinearLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
