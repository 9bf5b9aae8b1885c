/*
 * ViewBinding whose root is a SwipeMaskLayout; getRoot returns the rootView field typed as that
 * layout, with no other state.
 */
package com.bytedance.edu.tutor.guix.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.edu.tutor.guix.dialog.halfscreen.SwipeMaskLayout;

public final class WrapBaseHalfDialogBinding implements ViewBinding {
  @NonNull
  private SwipeMaskLayout rootView;

  @Override
  @NonNull
  public SwipeMaskLayout getRoot() {
    return rootView;
  }
}
