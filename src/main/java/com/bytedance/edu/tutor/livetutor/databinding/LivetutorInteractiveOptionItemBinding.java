/*
 * Exposes a layout root through ViewBinding: getRoot returns the private rootView field typed as
 * FrameLayout.
 */
package com.bytedance.edu.tutor.livetutor.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LivetutorInteractiveOptionItemBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
