/*
 * Implements ViewBinding by returning the private rootView field as the binding's root.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public final class CommonFeedBackEmojiViewBinding implements ViewBinding {
  private View rootView;

  @Override
  public View getRoot() {
    return rootView;
  }
}
