/*
 * Implements ViewBinding with a FrameLayout root exposed through getRoot; it binds no child views
 * and has no factory methods.
 */
package com.bytedance.edu.tutor.im.business.qaChat.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class QaChatDialogWritingLayoutBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
