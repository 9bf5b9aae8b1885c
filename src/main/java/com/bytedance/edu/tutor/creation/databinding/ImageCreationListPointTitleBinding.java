/*
 * Binds a RelativeLayout root with no child references: getRoot reads the public root field, whose
 * value is supplied entirely by code outside this class.
 */
package com.bytedance.edu.tutor.creation.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ImageCreationListPointTitleBinding implements ViewBinding {
  @NonNull
  public RelativeLayout root;

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
