/*
 * Implements ViewBinding for a plain View root, returned by getRoot, with no child view fields and
 * no factory methods.
 */
package com.bytedance.edu.tutor.im.business.qaChat.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class QaChatBotInfoWidgetLayoutBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
