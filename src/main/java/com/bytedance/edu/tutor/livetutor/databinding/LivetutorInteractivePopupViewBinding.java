/*
 * Exposes a layout root through ViewBinding: getRoot returns the private rootView field as a plain
 * View.
 */
package com.bytedance.edu.tutor.livetutor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LivetutorInteractivePopupViewBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
