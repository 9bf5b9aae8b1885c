/*
 * Binds a RelativeLayout root: getRoot simply returns the public root field, left null by this
 * class until a caller stores a view.
 */
package com.bytedance.edu.tutor.creation.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CreationTabItemBinding implements ViewBinding {
  @NonNull
  public RelativeLayout root;

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
