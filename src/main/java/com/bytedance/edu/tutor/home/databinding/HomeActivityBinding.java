package com.bytedance.edu.tutor.home.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;

/**
 * Binding with no child references; getRoot returns the public ConstraintLayout rootView field.
 */
public final class HomeActivityBinding implements ViewBinding {
    public ConstraintLayout rootView;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }

    public static HomeActivityBinding inflate(LayoutInflater layoutInflater) {
        HomeActivityBinding binding = new HomeActivityBinding();
        binding.rootView = (ConstraintLayout) layoutInflater.inflate(R.layout.home_activity, null, false);
        return binding;
    }
}
