/*
 * Stores a ConstraintLayout root and returns it from getRoot, the single member required by
 * ViewBinding here.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class AilessonSettingsSpeedItemLayoutV2Binding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
