/*
 * Root-only ViewBinding over a RelativeLayout: the public, writable root field is the whole state,
 * and getRoot returns it with no lookup or check.
 */
package com.bytedance.edu.tutor.creation.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ImageCreationDescriptionInspirationTitleItemBinding implements ViewBinding {
  @NonNull
  public RelativeLayout root;

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
