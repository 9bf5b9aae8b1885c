/*
 * Wraps a layout made of a single Space root. With no child views, bind only validates the root
 * and casts it, and inflate passes each newly inflated view into bind.
 */
package com.bytedance.edu.tutor.im.business.chatTab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class ItemRecyclerSusbtilteHeaderBinding implements ViewBinding {
  @NonNull
  public final Space rootView;

  private ItemRecyclerSusbtilteHeaderBinding(@NonNull Space rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecyclerSusbtilteHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation followed by an optional addView gives bind the Space root itself.
    View root = inflater.inflate(2131624302, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecyclerSusbtilteHeaderBinding bind(@NonNull View rootView) {
    // A null root is rejected explicitly here. A root that is not a Space throws at the cast
    // below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemRecyclerSusbtilteHeaderBinding((Space) rootView);
  }
}
