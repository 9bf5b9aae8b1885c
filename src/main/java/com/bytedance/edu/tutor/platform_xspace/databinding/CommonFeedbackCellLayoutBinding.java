/*
 * Serves a public ConstraintLayout field as the binding root; getRoot returns null until rootView
 * is assigned.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class CommonFeedbackCellLayoutBinding implements ViewBinding {
  public ConstraintLayout rootView;

  @Override
  public View getRoot() {
    return rootView;
  }
}
