/*
 * Exposes a RelativeLayout through ViewBinding's getRoot by reading the public root field, which
 * is never set inside this class and so starts out null.
 */
package com.bytedance.edu.tutor.creation.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ImageCreationChooseStyleItemBinding implements ViewBinding {
  @NonNull
  public RelativeLayout root;

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
