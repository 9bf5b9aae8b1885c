/*
 * Serves a public RelativeLayout field as the binding root; getRoot returns null until something
 * assigns rootView.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class CommonActivityAvatarCropBinding implements ViewBinding {
  public RelativeLayout rootView;

  @Override
  public View getRoot() {
    return rootView;
  }
}
