/*
 * Exposes a ShapeConstraintLayout root through getRoot for the ViewBinding contract, with no child
 * view references declared.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.edu.venus.ShapeConstraintLayout;

public final class AilessonInteractionModeSelectViewBinding implements ViewBinding {
  @NonNull
  private ShapeConstraintLayout rootView;

  @Override
  @NonNull
  public ShapeConstraintLayout getRoot() {
    return rootView;
  }
}
