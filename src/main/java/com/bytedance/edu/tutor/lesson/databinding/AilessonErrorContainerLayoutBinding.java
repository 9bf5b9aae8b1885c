/*
 * Binds the error container layout into a parent supplied by the caller. inflate attaches the
 * layout's content to parent and binds against parent, so getRoot returns that parent. bind needs
 * a top bar view and an error view and throws NullPointerException naming the first of them that
 * is missing.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.lesson.view.AILessonTopBarView;
import com.bytedance.edu.tutor.lesson.view.error.CommonErrorView;

public final class AilessonErrorContainerLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CommonErrorView errorView;

  /**
   * Must be an AILessonTopBarView or a subclass, otherwise the typed lookup in bind throws
   * ClassCastException.
   */
  @NonNull
  public final AILessonTopBarView topBarView;

  private AilessonErrorContainerLayoutBinding(@NonNull View rootView,
      @NonNull CommonErrorView errorView, @NonNull AILessonTopBarView topBarView) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.topBarView = topBarView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * parent must be non-null because it is both where the layout is inflated and the root of the
   * binding.
   */
  @NonNull
  public static AilessonErrorContainerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with the message "parent" instead of failing inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.ailesson_error_container_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static AilessonErrorContainerLayoutBinding bind(@NonNull View rootView) {
    // Required children are looked up in layout order; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // The top bar is checked before the error view, so when both are absent the message names
      // top_bar_view.
      id = R.id.top_bar_view;
      AILessonTopBarView topBarView = ViewBindings.findChildViewById(rootView, id);
      if (topBarView == null) {
        break missingId;
      }

      id = R.id.error_view;
      CommonErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      // The root is passed through uncast, so any View type works as the binding root.
      return new AilessonErrorContainerLayoutBinding(rootView, errorView, topBarView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
