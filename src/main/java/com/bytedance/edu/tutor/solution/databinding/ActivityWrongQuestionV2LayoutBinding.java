/*
 * Implements ViewBinding over a ConstraintLayout root; getRoot returns whatever the rootView field
 * holds, and there is no inflate or bind step.
 */
package com.bytedance.edu.tutor.solution.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityWrongQuestionV2LayoutBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
