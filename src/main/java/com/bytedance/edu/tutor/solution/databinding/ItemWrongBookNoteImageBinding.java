/*
 * Implements ViewBinding over a ConstraintLayout root; getRoot returns the rootView field, and no
 * factory method here creates instances.
 */
package com.bytedance.edu.tutor.solution.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemWrongBookNoteImageBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
