/*
 * Wraps a layout whose only view is a Space root. There are no child ids to resolve, so bind just
 * checks and casts the root, and inflate feeds each newly inflated root into bind.
 */
package com.bytedance.edu.tutor.im.business.chatTab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class ItemRecyclerSubtitleFooterBinding implements ViewBinding {
  @NonNull
  public final Space rootView;

  private ItemRecyclerSubtitleFooterBinding(@NonNull Space rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecyclerSubtitleFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added to the parent only when asked, so bind receives the
    // Space itself.
    View root = inflater.inflate(2131624300, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecyclerSubtitleFooterBinding bind(@NonNull View rootView) {
    // A null root fails here with a message naming the argument, before the cast runs. A root that
    // is not a Space throws ClassCastException at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemRecyclerSubtitleFooterBinding((Space) rootView);
  }
}
