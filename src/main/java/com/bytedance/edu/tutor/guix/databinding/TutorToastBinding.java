/*
 * ViewBinding whose root is a ToastContainerView, returned by getRoot as that type from the single
 * rootView field.
 */
package com.bytedance.edu.tutor.guix.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.edu.tutor.guix.toast.ToastContainerView;

public final class TutorToastBinding implements ViewBinding {
  @NonNull
  private ToastContainerView rootView;

  @Override
  @NonNull
  public ToastContainerView getRoot() {
    return rootView;
  }
}
