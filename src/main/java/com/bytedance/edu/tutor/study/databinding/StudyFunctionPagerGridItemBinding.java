/*
 * Gives view-binding access to a ConstraintLayout root; getRoot returns the public field, which
 * nothing here assigns.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class StudyFunctionPagerGridItemBinding implements ViewBinding {
  public ConstraintLayout root;

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
