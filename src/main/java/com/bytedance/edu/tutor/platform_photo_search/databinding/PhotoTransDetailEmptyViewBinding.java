/*
 * Satisfies ViewBinding through one private rootView field; getRoot returns that field unchanged,
 * with no other members present.
 */
package com.bytedance.edu.tutor.platform_photo_search.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class PhotoTransDetailEmptyViewBinding implements ViewBinding {
  private View rootView;

  @Override
  public View getRoot() {
    return rootView;
  }
}
