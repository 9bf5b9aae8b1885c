/*
 * Wraps a ConstraintLayout root, stored in a public mutable field and handed back by getRoot.
 */
package com.ixlaren.photo.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class PhotoDialogVlmGuideBinding implements ViewBinding {
  public ConstraintLayout rootView;

  @Override
  public View getRoot() {
    return rootView;
  }
}
