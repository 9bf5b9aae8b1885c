/*
 * Serves a public LinearLayout field as the binding root; getRoot returns whatever rootView holds.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class CommonFeedbackFlexItemLayoutBinding implements ViewBinding {
  public LinearLayout rootView;

  @Override
  public View getRoot() {
    return rootView;
  }
}
