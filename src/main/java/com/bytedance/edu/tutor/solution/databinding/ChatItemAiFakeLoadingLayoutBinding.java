/*
 * Root is a public SkeletonLoadingWidget field returned by getRoot, which compiles only because
 * that widget type is a View.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.bytedance.edu.tutor.im.common.card.widgets.SkeletonLoadingWidget;

public final class ChatItemAiFakeLoadingLayoutBinding implements ViewBinding {
  public SkeletonLoadingWidget rootWidget;

  @Override
  public View getRoot() {
    return rootWidget;
  }
}
