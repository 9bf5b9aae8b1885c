/*
 * ViewBinding typed to a plain View root, returned by getRoot from its single rootView field,
 * without child references.
 */
package com.bytedance.edu.tutor.guix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class GuixAvatarWithOutlineLayoutBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
