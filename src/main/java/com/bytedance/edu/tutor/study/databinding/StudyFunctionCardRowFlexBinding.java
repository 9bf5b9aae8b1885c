/*
 * Binding over a FrameLayout root; getRoot returns the public root field, which stays null until
 * assigned from outside.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class StudyFunctionCardRowFlexBinding implements ViewBinding {
  public FrameLayout root;

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
