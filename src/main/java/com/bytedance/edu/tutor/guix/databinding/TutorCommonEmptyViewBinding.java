/*
 * ViewBinding whose root is a TutorBaseEmptyView; getRoot returns the stored field with that type,
 * so callers need no cast.
 */
package com.bytedance.edu.tutor.guix.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.edu.tutor.guix.placeholder.TutorBaseEmptyView;

public final class TutorCommonEmptyViewBinding implements ViewBinding {
  @NonNull
  private TutorBaseEmptyView rootView;

  @Override
  @NonNull
  public TutorBaseEmptyView getRoot() {
    return rootView;
  }
}
