/*
 * Returns the RelativeLayout in its public rootView field from getRoot, with no other views bound.
 */
package com.ixlaren.photo.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class PhotosearchFragmentWrongQuestionPickBinding implements ViewBinding {
  public RelativeLayout rootView;

  @Override
  public View getRoot() {
    return rootView;
  }
}
