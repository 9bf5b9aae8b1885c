/*
 * Exposes a layout root through ViewBinding: getRoot returns the private rootView field typed as
 * ConstraintLayout.
 */
package com.bytedance.edu.tutor.livetutor.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LivetutorNoNetworkTipsLayoutBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
