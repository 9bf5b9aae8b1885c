package com.bytedance.edu.tutor.home.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;

/**
 * Binding of the home layout: the page that shows the chosen tab and the tab container under it;
 * getRoot returns the public ConstraintLayout rootView field.
 */
public final class HomeActivityBinding implements ViewBinding {
    public ConstraintLayout rootView;
    public ViewTabItemBinding tabPage;
    public HomeViewTabContainerBinding tabContainer;

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }

    public static HomeActivityBinding inflate(LayoutInflater layoutInflater) {
        HomeActivityBinding binding = new HomeActivityBinding();
        binding.rootView = (ConstraintLayout) layoutInflater.inflate(R.layout.home_activity, null, false);
        binding.tabPage = ViewTabItemBinding.bind(binding.rootView.findViewById(R.id.home_tab_page));
        binding.tabContainer = HomeViewTabContainerBinding.bind(binding.rootView.findViewById(R.id.home_tab_container));
        return binding;
    }
}
