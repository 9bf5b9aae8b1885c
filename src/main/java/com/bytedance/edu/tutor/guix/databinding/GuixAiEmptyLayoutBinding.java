/*
 * ViewBinding with a FrameLayout root; getRoot simply returns the rootView field, the class's only
 * state.
 */
package com.bytedance.edu.tutor.guix.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class GuixAiEmptyLayoutBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
