/*
 * Binding around a LinearLayout root; getRoot returns the public root field, which is null until
 * set from outside.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class StudyFunctionPagerItemBinding implements ViewBinding {
  public LinearLayout root;

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
