/*
 * Binds the error-container layout, which is inflated straight into a given parent, so that parent
 * is the root getRoot returns. inflate requires a non-null parent, inflates into it and then binds
 * it. bind needs only topBar and throws a NullPointerException naming its id when it is absent.
 */
package com.bytedance.edu.tutor.live.tutor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.live.view.LiveTutorTopBarView;

import java.util.Objects;

public final class LiveTutorErrorContainerLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LiveTutorTopBarView topBar;

  private LiveTutorErrorContainerLayoutBinding(@NonNull View rootView,
      @NonNull LiveTutorTopBarView topBar) {
    this.rootView = rootView;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveTutorErrorContainerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the layout's views to parent, where bind then finds
    // topBar.
    inflater.inflate(2131624355, parent);
    return bind(parent);
  }

  @NonNull
  public static LiveTutorErrorContainerLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cpy;
      LiveTutorTopBarView topBar = rootView.findViewById(R.id.cpy);
      if (topBar == null) {
        break missingId;
      }

      return new LiveTutorErrorContainerLayoutBinding(rootView, topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
