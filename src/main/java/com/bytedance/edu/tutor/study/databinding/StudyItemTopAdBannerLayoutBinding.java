/*
 * Binding over a FrameLayout root; getRoot returns the public field, which stays unassigned within
 * this class.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class StudyItemTopAdBannerLayoutBinding implements ViewBinding {
  public FrameLayout root;

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
