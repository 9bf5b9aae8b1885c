/*
 * Exposes a CardView root via ViewBinding; getRoot returns whatever the public, non-final field
 * holds, null included.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class HistoryV2ImageTypeItemBinding implements ViewBinding {
    public CardView rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
