/*
 * A single public FrameLayout serves as the root; getRoot returns that field's current value.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ChatEmptyItemBinding implements ViewBinding {
  public FrameLayout rootLayout;

  @Override
  public View getRoot() {
    return rootLayout;
  }
}
