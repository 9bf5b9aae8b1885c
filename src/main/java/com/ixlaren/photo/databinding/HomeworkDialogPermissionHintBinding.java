/*
 * Implements ViewBinding over a LinearLayout, with getRoot simply handing back the mutable public
 * rootView field.
 */
package com.ixlaren.photo.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class HomeworkDialogPermissionHintBinding implements ViewBinding {
  public LinearLayout rootView;

  @Override
  public View getRoot() {
    return rootView;
  }
}
