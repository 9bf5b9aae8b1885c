/*
 * The root here is a single TextView, kept in a public field and returned by getRoot.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class CorrectingQuestionTabViewLayoutBinding implements ViewBinding {
  public TextView rootText;

  @Override
  public View getRoot() {
    return rootText;
  }
}
