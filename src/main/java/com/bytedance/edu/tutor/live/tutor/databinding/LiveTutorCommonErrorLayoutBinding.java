/*
 * getRoot returns the private rootView field; no constructor or method in this class assigns it.
 */
package com.bytedance.edu.tutor.live.tutor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LiveTutorCommonErrorLayoutBinding implements ViewBinding {
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
