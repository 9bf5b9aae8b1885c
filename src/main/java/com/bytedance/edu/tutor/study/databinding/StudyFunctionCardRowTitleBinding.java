/*
 * Wraps a LinearLayout root; getRoot returns the public root field, null until code outside this
 * class sets it.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class StudyFunctionCardRowTitleBinding implements ViewBinding {
  public LinearLayout root;

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
