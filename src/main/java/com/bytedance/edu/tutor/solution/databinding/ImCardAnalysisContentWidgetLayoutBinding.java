/*
 * ViewBinding whose root is a public RelativeLayout field; getRoot returns that field and the
 * class has no other members.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ImCardAnalysisContentWidgetLayoutBinding implements ViewBinding {
  public RelativeLayout rootLayout;

  @Override
  public View getRoot() {
    return rootLayout;
  }
}
