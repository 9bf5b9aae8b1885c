/*
 * Implements ViewBinding over one public, non-final ConstraintLayout field, which getRoot returns
 * unchanged, including when it is null.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutWrongBookDisplayImageItemBinding implements ViewBinding {
  public ConstraintLayout root;

  @Override
  public View getRoot() {
    return root;
  }
}
