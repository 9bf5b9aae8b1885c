/*
 * Binding with a public ConstraintLayout as root; getRoot returns it, and nothing in this class
 * sets the field.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentExerciseItemBinding implements ViewBinding {
  public ConstraintLayout rootLayout;

  @Override
  public View getRoot() {
    return rootLayout;
  }
}
