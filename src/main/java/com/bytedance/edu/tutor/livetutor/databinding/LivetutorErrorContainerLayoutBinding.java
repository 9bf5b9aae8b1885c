/*
 * Binds the live tutor error container, whose layout is inflated directly into a caller-supplied
 * parent that then serves as the binding's root. The only required child is the navigation bar,
 * found by ID below that root. If it is absent, bind throws a NullPointerException naming it.
 */
package com.bytedance.edu.tutor.livetutor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.livetutor.view.LiveTutorNavBar;

public final class LivetutorErrorContainerLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LiveTutorNavBar navBar;

  private LivetutorErrorContainerLayoutBinding(@NonNull View rootView,
      @NonNull LiveTutorNavBar navBar) {
    this.rootView = rootView;
    this.navBar = navBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * parent must be non-null because the layout's views are added into it, and parent becomes the
   * binding root.
   */
  @NonNull
  public static LivetutorErrorContainerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The inflater attaches the views to parent and returns parent, so binding parent finds the
    // newly added nav bar.
    inflater.inflate(R.layout.livetutor_error_container_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static LivetutorErrorContainerLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      LiveTutorNavBar navBar = ViewBindings.findChildViewById(rootView, R.id.nav_bar);
      if (navBar == null) {
        // id is set only on this failure path, which is enough because the block is left only from
        // here; on success the method returns before id is ever read.
        id = R.id.nav_bar;
        break missingId;
      }
      return new LivetutorErrorContainerLayoutBinding(rootView, navBar);
    }
    // Resolves the nav bar's ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
