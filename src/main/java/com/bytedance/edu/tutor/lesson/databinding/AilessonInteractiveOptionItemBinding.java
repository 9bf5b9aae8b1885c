/*
 * Holds a FrameLayout root and returns it from getRoot, which is the only member of the
 * ViewBinding contract this class provides.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AilessonInteractiveOptionItemBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
