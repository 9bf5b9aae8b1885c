/*
 * Implements ViewBinding with a single ConstraintLayout root; getRoot returns the stored rootView
 * field and holds no other view references.
 */
package com.bytedance.edu.tutor.guix.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class BaseBottomDialogFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
