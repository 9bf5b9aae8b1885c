/*
 * Implements ViewBinding by handing back its one private root field; no child views are exposed.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class QuestionErrorAnalysisWidgetLayoutBinding implements ViewBinding {
  private View root;

  @Override
  public View getRoot() {
    return root;
  }
}
