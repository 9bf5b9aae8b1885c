/*
 * ViewBinding storing a generic View root; getRoot returns that field and nothing else is held.
 */
package com.bytedance.edu.tutor.guix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class GuixDialogTopBarLayoutBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
