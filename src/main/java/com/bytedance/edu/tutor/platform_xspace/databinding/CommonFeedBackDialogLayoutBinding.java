/*
 * Serves a public FrameLayout field as the binding root through the ViewBinding interface.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class CommonFeedBackDialogLayoutBinding implements ViewBinding {
  public FrameLayout rootView;

  @Override
  public View getRoot() {
    return rootView;
  }
}
