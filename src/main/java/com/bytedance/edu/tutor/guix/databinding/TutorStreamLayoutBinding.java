/*
 * FrameLayout-rooted ViewBinding; getRoot returns the rootView field and no child views are looked
 * up.
 */
package com.bytedance.edu.tutor.guix.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TutorStreamLayoutBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
