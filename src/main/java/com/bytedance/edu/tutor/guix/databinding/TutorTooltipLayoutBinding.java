/*
 * ViewBinding rooted at a TutorShapeLinearLayout; getRoot returns that field with its custom type,
 * and no children are bound.
 */
package com.bytedance.edu.tutor.guix.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.edu.tutor.guix.layout.TutorShapeLinearLayout;

public final class TutorTooltipLayoutBinding implements ViewBinding {
  @NonNull
  private TutorShapeLinearLayout rootView;

  @Override
  @NonNull
  public TutorShapeLinearLayout getRoot() {
    return rootView;
  }
}
