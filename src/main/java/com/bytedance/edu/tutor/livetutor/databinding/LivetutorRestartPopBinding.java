/*
 * Holds a ShapeConstraintLayout as its root view and returns it from getRoot, narrowing the
 * ViewBinding return type to that class.
 */
package com.bytedance.edu.tutor.livetutor.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.edu.venus.ShapeConstraintLayout;

public final class LivetutorRestartPopBinding implements ViewBinding {
  @NonNull
  private ShapeConstraintLayout rootView;

  @Override
  @NonNull
  public ShapeConstraintLayout getRoot() {
    return rootView;
  }

}
