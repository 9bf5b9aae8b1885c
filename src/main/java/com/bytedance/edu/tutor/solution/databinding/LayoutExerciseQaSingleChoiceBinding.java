/*
 * Implements ViewBinding over one public, non-final LinearLayout field, which getRoot returns
 * as-is, null included.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class LayoutExerciseQaSingleChoiceBinding implements ViewBinding {
  public LinearLayout root;

  @Override
  public View getRoot() {
    return root;
  }
}
