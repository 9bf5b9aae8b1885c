/*
 * getRoot returns whatever has been assigned to the public rootView field, or null before any
 * assignment.
 */
package com.bytedance.edu.tutor.live.tutor.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class InteractiveOptionItemBinding implements ViewBinding {
  public FrameLayout rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
