/*
 * Returns a SquareFrameLayout from getRoot; the root is kept in a public field that any caller may
 * reassign.
 */
package com.ixlaren.photo.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.ixlaren.photo.album.widget.SquareFrameLayout;

public final class ImagepickerAddPhotoItemBinding implements ViewBinding {
  public SquareFrameLayout rootView;

  @Override
  public View getRoot() {
    return rootView;
  }
}
