/*
 * Implements ViewBinding around a ConstraintLayout root that getRoot returns; it holds no child
 * view references and has no inflate or bind factory.
 */
package com.bytedance.edu.tutor.im.business.qaChat.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class QaChatItemOptionChatMessageRightBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
