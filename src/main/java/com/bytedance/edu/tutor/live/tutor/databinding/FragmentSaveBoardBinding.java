/*
 * Holds typed references to the views of the save-board layout, whose root must be a FrameLayout.
 * inflate inflates the layout detached, adds it to parent when asked, and passes the root to bind.
 * bind needs eight children found by id, checked in the order header, actionButton, closeIcon,
 * drawView, toolbar, divider, footer, scrollView. It throws a NullPointerException naming the
 * first missing one. contentLayout is the root itself.
 */
package com.bytedance.edu.tutor.live.tutor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper;
import com.edu.tutor.guix.button.TutorButton;

public final class FragmentSaveBoardBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TutorButton actionButton;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final SimpleDrawViewWrapper drawView;

  @NonNull
  public final View divider;

  @NonNull
  public final View footer;

  @NonNull
  public final View header;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final LinearLayout toolbar;

  /**
   * Private, so only bind creates instances, and only after every view has been found.
   */
  private FragmentSaveBoardBinding(@NonNull FrameLayout rootView, @NonNull TutorButton actionButton,
      @NonNull FrameLayout contentLayout, @NonNull ImageView closeIcon,
      @NonNull SimpleDrawViewWrapper drawView, @NonNull View divider, @NonNull View footer,
      @NonNull View header, @NonNull NestedScrollView scrollView, @NonNull LinearLayout toolbar) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.contentLayout = contentLayout;
    this.closeIcon = closeIcon;
    this.drawView = drawView;
    this.divider = divider;
    this.footer = footer;
    this.header = header;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSaveBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false, since addView is called on it
    // otherwise.
    View root = inflater.inflate(2131624190, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSaveBoardBinding bind(@NonNull View rootView) {
    int id;
    // After a break, id holds the missing view's id: the header check sets it only on failure,
    // while the other checks set it before searching.
    missingId: {
      View header = rootView.findViewById(R.id.fg);
      if (header == null) {
        id = R.id.fg;
        break missingId;
      }

      id = R.id.h_;
      TutorButton actionButton = rootView.findViewById(R.id.h_);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.cj2;
      ImageView closeIcon = rootView.findViewById(R.id.cj2);
      if (closeIcon == null) {
        break missingId;
      }

      // The root doubles as contentLayout; a root that is not a FrameLayout makes this cast throw
      // ClassCastException.
      FrameLayout contentLayout = (FrameLayout) rootView;

      id = R.id.anq;
      SimpleDrawViewWrapper drawView = rootView.findViewById(R.id.anq);
      if (drawView == null) {
        break missingId;
      }

      id = R.id.dar;
      LinearLayout toolbar = rootView.findViewById(R.id.dar);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.aoa;
      View divider = rootView.findViewById(R.id.aoa);
      if (divider == null) {
        break missingId;
      }

      id = R.id.aob;
      View footer = rootView.findViewById(R.id.aob);
      if (footer == null) {
        break missingId;
      }

      id = R.id.aoc;
      NestedScrollView scrollView = rootView.findViewById(R.id.aoc);
      if (scrollView == null) {
        break missingId;
      }

      return new FragmentSaveBoardBinding((FrameLayout) rootView, actionButton, contentLayout,
          closeIcon, drawView, divider, footer, header, scrollView, toolbar);
    }
    // getResourceName turns the id into a full name, such as one ending in "id/fg" for a missing
    // header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
