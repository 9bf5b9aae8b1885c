/*
 * Gives typed access to the views of the image_creation_agi_full_activity layout. The one-argument
 * inflate delegates with no parent and no attach; the three-argument form inflates detached,
 * optionally adds the view to the parent and hands the root to bind. bind looks up five children
 * by ID and uses the root itself, cast to ConstraintLayout, for both root and contentLayout; any
 * missing child ends in an exception naming its ID.
 */
package com.bytedance.edu.tutor.creation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bytedance.edu.tutor.creation.R;
import com.bytedance.tutor.creation.widget.ScrollSmoothUnionView;
import com.edu.tutor.guix.navbar.TutorNavBar;
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView;

public final class ImageCreationAgiFullActivityBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  /**
   * Filled from R.id.avatar_union_view, the first ID bind checks.
   */
  @NonNull
  public final ScrollSmoothUnionView scrollUnionView;

  @NonNull
  public final TutorBaseEmptyView emptyView;

  /**
   * Not a separate child: bind stores the root view here, so this field and root are the same
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TutorNavBar navBar;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final Space space;

  private ImageCreationAgiFullActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ScrollSmoothUnionView scrollUnionView, @NonNull TutorBaseEmptyView emptyView,
      @NonNull ConstraintLayout contentLayout, @NonNull TutorNavBar navBar,
      @NonNull TextView titleView, @NonNull Space space) {
    this.root = rootView;
    this.scrollUnionView = scrollUnionView;
    this.emptyView = emptyView;
    this.contentLayout = contentLayout;
    this.navBar = navBar;
    this.titleView = titleView;
    this.space = space;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static ImageCreationAgiFullActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater creates no layout params for the root, so the container
    // it is later placed in supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageCreationAgiFullActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.image_creation_agi_full_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageCreationAgiFullActivityBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.avatar_union_view;
      ScrollSmoothUnionView scrollUnionView = rootView.findViewById(id);
      if (scrollUnionView == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TutorBaseEmptyView emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      // The cast happens before the remaining lookups; a root that is not a ConstraintLayout
      // throws ClassCastException here rather than the missing-view error.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.image_creation_navbar;
      TutorNavBar navBar = rootView.findViewById(id);
      if (navBar == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = rootView.findViewById(id);
      if (space == null) {
        break missingId;
      }

      return new ImageCreationAgiFullActivityBinding((ConstraintLayout) rootView, scrollUnionView,
          emptyView, contentLayout, navBar, titleView, space);
    }
    // Reached only via break, so id is then the first absent ID; for example, if empty_view exists
    // but image_creation_navbar does not, the message names image_creation_navbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
