/*
 * ViewBinding for a generic View root; getRoot returns the rootView field with no further work.
 */
package com.bytedance.edu.tutor.guix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TutorLogPanelLayoutBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
