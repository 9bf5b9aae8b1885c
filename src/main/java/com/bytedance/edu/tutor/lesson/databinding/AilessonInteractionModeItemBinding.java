/*
 * Exposes a ConstraintLayout root through getRoot for the ViewBinding contract, with no child view
 * references declared.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class AilessonInteractionModeItemBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
