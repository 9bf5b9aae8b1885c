/*
 * getRoot returns the public ConstraintLayout field rootView; no constructor or factory in this
 * class assigns it.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class OralPracticeViewLoadingSkeletonBinding implements ViewBinding {
  public ConstraintLayout rootView;

  @Override
  public View getRoot() {
    return rootView;
  }
}
