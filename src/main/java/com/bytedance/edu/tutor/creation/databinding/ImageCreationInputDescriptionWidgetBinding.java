/*
 * Exposes a RelativeLayout root via getRoot, which returns the public field directly; the class
 * assigns nothing itself, so the field starts null.
 */
package com.bytedance.edu.tutor.creation.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ImageCreationInputDescriptionWidgetBinding implements ViewBinding {
  @NonNull
  public RelativeLayout root;

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
