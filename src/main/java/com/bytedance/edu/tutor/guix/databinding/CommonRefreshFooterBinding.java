/*
 * Implements ViewBinding around one RelativeLayout root, which getRoot returns from the rootView
 * field; no child views exposed.
 */
package com.bytedance.edu.tutor.guix.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CommonRefreshFooterBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
