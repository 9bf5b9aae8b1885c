/*
 * Satisfies ViewBinding with a RelativeLayout root; getRoot returns the public, mutable rootView
 * field, whatever value has been assigned to it.
 */
package com.bytedance.edu.tutor.im.business.chatTab.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class OralEvaluationFragmentLayoutBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
