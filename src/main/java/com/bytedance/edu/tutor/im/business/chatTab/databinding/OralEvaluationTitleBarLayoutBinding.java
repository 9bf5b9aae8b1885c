/*
 * Satisfies ViewBinding with a private View field as its root, which getRoot returns exactly as it
 * stands.
 */
package com.bytedance.edu.tutor.im.business.chatTab.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class OralEvaluationTitleBarLayoutBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
