/*
 * ViewBinding whose single LinearLayout field is the root view, handed back as is by the
 * overridden getRoot method.
 */
package com.bytedance.edu.tutor.guix.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class GuixBaseLoadingViewLayoutBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
