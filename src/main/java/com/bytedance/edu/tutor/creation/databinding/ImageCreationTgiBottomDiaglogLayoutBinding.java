/*
 * Carries a RelativeLayout root for ViewBinding users; getRoot returns the public root field as
 * is, and nothing in this class ever sets it.
 */
package com.bytedance.edu.tutor.creation.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ImageCreationTgiBottomDiaglogLayoutBinding implements ViewBinding {
  @NonNull
  public RelativeLayout root;

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
