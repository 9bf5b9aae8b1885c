/*
 * Binding whose root is a public ViewPager2FixLayout field; getRoot returns it, which requires
 * that type to extend View.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.edu.tutor.guix.view.ViewPager2FixLayout;

public final class ContainerV3FragmentLayoutBinding implements ViewBinding {
  public ViewPager2FixLayout rootLayout;

  @Override
  public View getRoot() {
    return rootLayout;
  }
}
