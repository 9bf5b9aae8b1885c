/*
 * Keeps a plain View as the layout root and hands it out through getRoot to satisfy the
 * ViewBinding interface.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AilessonInteractivePopupViewBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
