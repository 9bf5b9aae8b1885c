/*
 * Wraps a FrameLayout root in the ViewBinding interface; getRoot returns whatever the public
 * rootView field currently holds.
 */
package com.bytedance.edu.tutor.platform_photo_search.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityPhotoBinding implements ViewBinding {
  public FrameLayout rootView;

  @Override
  public View getRoot() {
    return rootView;
  }
}
