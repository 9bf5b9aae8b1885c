/*
 * Gives typed access to the views of the image_creation_tgi_full_activity layout. Both inflate
 * overloads end in bind, the no-parent one through the three-argument form, which inflates
 * detached and adds the view to parent only when asked. bind checks five child IDs in order,
 * empty_view first and space last, and reuses the root as contentLayout; the private constructor
 * is reached only from there, so a binding never exists with a view missing.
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

public final class ImageCreationTgiFullActivityBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TutorBaseEmptyView emptyView;

  /**
   * Holds the root view again, as bind assigns the same cast reference to both this field and
   * root.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TutorNavBar navBar;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ScrollSmoothUnionView scrollUnionView;

  @NonNull
  public final Space space;

  private ImageCreationTgiFullActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull TutorBaseEmptyView emptyView, @NonNull ConstraintLayout contentLayout,
      @NonNull TutorNavBar navBar, @NonNull TextView titleView,
      @NonNull ScrollSmoothUnionView scrollUnionView, @NonNull Space space) {
    this.root = rootView;
    this.emptyView = emptyView;
    this.contentLayout = contentLayout;
    this.navBar = navBar;
    this.titleView = titleView;
    this.scrollUnionView = scrollUnionView;
    this.space = space;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static ImageCreationTgiFullActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageCreationTgiFullActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes the layout params here; adding happens on the next line,
    // and attachToParent true with a null parent fails in addView.
    View root = inflater.inflate(R.layout.image_creation_tgi_full_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageCreationTgiFullActivityBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // Example: if empty_view, tgi_top_navbar and tgi_title_view resolve but scroll_union_view does
    // not, id still equals R.id.scroll_union_view when control leaves the block, and the thrown
    // message names it.
    missingId: {
      id = R.id.empty_view;
      TutorBaseEmptyView emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      // There is no findViewById for this one, so it can never trigger the missing-view path; a
      // root that is not a ConstraintLayout throws ClassCastException instead.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.tgi_top_navbar;
      TutorNavBar navBar = rootView.findViewById(id);
      if (navBar == null) {
        break missingId;
      }

      id = R.id.tgi_title_view;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.scroll_union_view;
      ScrollSmoothUnionView scrollUnionView = rootView.findViewById(id);
      if (scrollUnionView == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = rootView.findViewById(id);
      if (space == null) {
        break missingId;
      }

      return new ImageCreationTgiFullActivityBinding((ConstraintLayout) rootView, emptyView,
          contentLayout, navBar, titleView, scrollUnionView, space);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
