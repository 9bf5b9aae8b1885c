/*
 * Provides a LinearLayout root to ViewBinding users through getRoot, backed by a public non-final
 * field that this class leaves at its default null.
 */
package com.bytedance.edu.tutor.creation.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ImageCreationGeneratingEditDialogBinding implements ViewBinding {
  @NonNull
  public LinearLayout root;

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
