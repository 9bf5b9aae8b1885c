/*
 * Implements ViewBinding over a FrameLayout root that getRoot returns from a public, reassignable
 * field.
 */
package com.ixlaren.photo.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class LayoutRejectDialogBottomContainerBinding implements ViewBinding {
  public FrameLayout rootView;

  @Override
  public View getRoot() {
    return rootView;
  }
}
