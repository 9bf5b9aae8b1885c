/*
 * Uses a single TextView as the whole binding root, returned by getRoot from a public field.
 */
package com.ixlaren.photo.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class ItemPhotoExampleIndicatorBinding implements ViewBinding {
  public TextView rootView;

  @Override
  public View getRoot() {
    return rootView;
  }
}
