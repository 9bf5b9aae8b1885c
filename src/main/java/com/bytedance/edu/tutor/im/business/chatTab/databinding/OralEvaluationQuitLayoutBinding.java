/*
 * Exposes a LinearLayout root through ViewBinding; getRoot returns the public, non-final rootView
 * field as it is currently stored.
 */
package com.bytedance.edu.tutor.im.business.chatTab.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class OralEvaluationQuitLayoutBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
