/*
 * Returns a privately held View from getRoot to satisfy the ViewBinding interface.
 */
package com.ixlaren.photo.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class PhotosearchAnimHintViewLayoutBinding implements ViewBinding {
  private View rootView;

  @Override
  public View getRoot() {
    return rootView;
  }
}
