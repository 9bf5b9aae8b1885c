/*
 * Exposes a UiSkeletonBlockView as the binding's root: getRoot returns the public, non-final root
 * field, which nothing here assigns, so it holds null until a caller sets it.
 */
package com.bytedance.edu.tutor.creation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bytedance.edu.tutor.widget.skeleton.UiSkeletonBlockView;

public final class CreationFragmentTopicListSkeletonItemBinding implements ViewBinding {
  @NonNull
  public UiSkeletonBlockView root;

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
