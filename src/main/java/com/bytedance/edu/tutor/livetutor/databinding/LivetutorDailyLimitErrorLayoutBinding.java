/*
 * Exposes a single root view through the ViewBinding interface, with no child view references or
 * lookups.
 */
package com.bytedance.edu.tutor.livetutor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LivetutorDailyLimitErrorLayoutBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
