/*
 * Implements ViewBinding with a RelativeLayout root exposed through getRoot; it holds no child
 * views and has no inflate or bind methods.
 */
package com.bytedance.edu.tutor.im.business.qaChat.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class QaChatDialogStoryLayoutBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
