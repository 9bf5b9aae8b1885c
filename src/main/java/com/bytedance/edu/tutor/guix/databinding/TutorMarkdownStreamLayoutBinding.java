/*
 * ViewBinding over a FrameLayout root, exposed through getRoot from the rootView field; no child
 * view references are kept.
 */
package com.bytedance.edu.tutor.guix.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TutorMarkdownStreamLayoutBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
