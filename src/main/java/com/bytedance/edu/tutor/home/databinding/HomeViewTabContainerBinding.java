package com.bytedance.edu.tutor.home.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.widget.HomeIndicator;

/**
 * Binding of the home's tab container, which holds the tab indicator; getRoot returns the public
 * LinearLayout rootView field.
 */
public final class HomeViewTabContainerBinding implements ViewBinding {
    public LinearLayout rootView;
    public HomeIndicator homeIndicator;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }

    public static HomeViewTabContainerBinding bind(View view) {
        HomeViewTabContainerBinding binding = new HomeViewTabContainerBinding();
        binding.rootView = (LinearLayout) view;
        binding.homeIndicator = view.findViewById(R.id.home_indicator);
        return binding;
    }
}
