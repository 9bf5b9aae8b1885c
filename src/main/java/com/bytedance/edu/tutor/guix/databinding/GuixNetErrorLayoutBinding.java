/*
 * ViewBinding around a LinearLayout root; getRoot returns the stored rootView field and exposes no
 * children.
 */
package com.bytedance.edu.tutor.guix.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class GuixNetErrorLayoutBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
