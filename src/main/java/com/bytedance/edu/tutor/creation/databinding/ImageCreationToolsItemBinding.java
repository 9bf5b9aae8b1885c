/*
 * Exposes a ConstraintLayout as this binding's root; getRoot returns the public, non-final field,
 * which starts null because no code here assigns it.
 */
package com.bytedance.edu.tutor.creation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ImageCreationToolsItemBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout root;

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
