/*
 * Implements ViewBinding with a public FrameLayout field that callers can reassign; getRoot
 * returns its current value.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class LayoutSimilarBottomBarBinding implements ViewBinding {
  public FrameLayout root;

  @Override
  public View getRoot() {
    return root;
  }
}
