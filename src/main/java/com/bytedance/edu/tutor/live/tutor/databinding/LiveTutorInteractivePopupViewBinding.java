/*
 * Holds a single root view that getRoot returns; the private field has no setter or factory in
 * this class, so nothing shown assigns it.
 */
package com.bytedance.edu.tutor.live.tutor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LiveTutorInteractivePopupViewBinding implements ViewBinding {

    @NonNull
    private View rootView;

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.rootView;
    }
}
