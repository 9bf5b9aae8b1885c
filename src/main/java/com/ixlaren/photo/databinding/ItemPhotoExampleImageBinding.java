/*
 * Exposes a SimpleDrawViewWrapper as the binding root, which getRoot returns as a View from a
 * public mutable field.
 */
package com.ixlaren.photo.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper;

public final class ItemPhotoExampleImageBinding implements ViewBinding {
  public SimpleDrawViewWrapper rootView;

  @Override
  public View getRoot() {
    return rootView;
  }
}
