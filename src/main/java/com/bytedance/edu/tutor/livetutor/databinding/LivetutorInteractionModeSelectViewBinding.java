/*
 * Exposes a layout root through ViewBinding: getRoot returns the private rootView field typed as
 * ShapeConstraintLayout.
 */
package com.bytedance.edu.tutor.livetutor.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.edu.venus.ShapeConstraintLayout;

public final class LivetutorInteractionModeSelectViewBinding implements ViewBinding {
  @NonNull
  private ShapeConstraintLayout rootView;

  @Override
  @NonNull
  public ShapeConstraintLayout getRoot() {
    return rootView;
  }
}
