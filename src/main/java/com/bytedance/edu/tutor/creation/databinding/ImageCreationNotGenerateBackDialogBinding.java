/*
 * Stores a LinearLayout as root; getRoot returns the public root field without checks, so a caller
 * that never assigns it gets null back.
 */
package com.bytedance.edu.tutor.creation.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ImageCreationNotGenerateBackDialogBinding implements ViewBinding {
  @NonNull
  public LinearLayout root;

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
