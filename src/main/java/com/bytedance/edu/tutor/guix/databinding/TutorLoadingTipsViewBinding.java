/*
 * ViewBinding rooted at a ShapeLinearLayout, returned from getRoot as that type; the rootView
 * field is its only state.
 */
package com.bytedance.edu.tutor.guix.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.edu.venus.ShapeLinearLayout;

public final class TutorLoadingTipsViewBinding implements ViewBinding {
  @NonNull
  private ShapeLinearLayout rootView;

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }
}
