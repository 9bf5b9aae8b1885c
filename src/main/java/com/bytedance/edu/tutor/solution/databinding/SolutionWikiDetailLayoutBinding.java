/*
 * Exposes a FrameLayout as the root view of a ViewBinding.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class SolutionWikiDetailLayoutBinding implements ViewBinding {
  public FrameLayout rootView;

  @Override
  public View getRoot() {
    // Null until rootView is assigned, since the field has no initializer.
    return rootView;
  }
}
