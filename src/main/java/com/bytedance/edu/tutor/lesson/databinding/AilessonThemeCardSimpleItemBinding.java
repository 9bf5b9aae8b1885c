/*
 * Stores a LinearLayout root and hands it back from getRoot, the single ViewBinding member present
 * here.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AilessonThemeCardSimpleItemBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
