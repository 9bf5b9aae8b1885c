/*
 * A view binding whose getRoot returns the private ConstraintLayout field rootView; the class
 * exposes no other views and no factory methods.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class CommonFeedbackLayoutLandscapeFullscreenBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
