/*
 * Implements ViewBinding over one public, non-final RelativeLayout field, which getRoot returns
 * as-is, null included.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class SimilarResultFragmentLayoutBinding implements ViewBinding {
  public RelativeLayout root;

  @Override
  public View getRoot() {
    return root;
  }
}
