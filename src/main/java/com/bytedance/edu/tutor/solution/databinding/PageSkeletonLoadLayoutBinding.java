/*
 * Implements ViewBinding over a public ShimmerFrameLayout field; getRoot hands back the field's
 * current value, null included.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.facebook.shimmer.ShimmerFrameLayout;

public final class PageSkeletonLoadLayoutBinding implements ViewBinding {
  public ShimmerFrameLayout root;

  @Override
  public View getRoot() {
    return root;
  }
}
