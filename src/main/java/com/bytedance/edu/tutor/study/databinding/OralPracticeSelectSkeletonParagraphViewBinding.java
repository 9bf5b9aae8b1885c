/*
 * Implements ViewBinding by returning the private rootView field from getRoot.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class OralPracticeSelectSkeletonParagraphViewBinding implements ViewBinding {
  private View rootView;

  @Override
  public View getRoot() {
    return rootView;
  }
}
