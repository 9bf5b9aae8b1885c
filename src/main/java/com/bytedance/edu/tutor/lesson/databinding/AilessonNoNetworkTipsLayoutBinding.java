/*
 * Exposes a ShapeConstraintLayout as the layout root through getRoot, which is all this
 * ViewBinding implementation offers.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.edu.venus.ShapeConstraintLayout;

public final class AilessonNoNetworkTipsLayoutBinding implements ViewBinding {
  @NonNull
  private ShapeConstraintLayout rootView;

  @Override
  @NonNull
  public ShapeConstraintLayout getRoot() {
    return rootView;
  }
}
