/*
 * Exposes a root view through getRoot to meet the ViewBinding contract, with no child view
 * references declared.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AilessonCommonErrorLayoutBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
