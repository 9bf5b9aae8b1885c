/*
 * Binds a dialog layout rooted at a ConstraintLayout to typed fields for a TutorButton, an
 * ImageView, a RecyclerView, a title text and two plain views. inflate builds the layout
 * unattached, adds it to parent if asked, then calls bind. bind resolves six children by ID and
 * constructs the binding only when all are found, otherwise throwing with the missing view's
 * resource name. The root object is kept twice, as the private rootView returned by getRoot and as
 * the public container field.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.edu.tutor.guix.button.TutorButton;

public final class DialogSaveToWrongBookBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final View divider;

  @NonNull
  public final View footer;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TutorButton saveButton;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so every instance comes from bind with all fields non-null; rootView and container
   * receive the same object.
   */
  private DialogSaveToWrongBookBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull View divider, @NonNull View footer,
      @NonNull ImageView image, @NonNull RecyclerView recyclerView, @NonNull TutorButton saveButton,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.container = container;
    this.divider = divider;
    this.footer = footer;
    this.image = image;
    this.recyclerView = recyclerView;
    this.saveButton = saveButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSaveToWrongBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the new layout's own root rather than parent, while
    // parent still supplies its layout params; that returned view is what bind searches.
    View root = inflater.inflate(2131624201, parent, false);
    // When true, the root is appended as parent's last child through addView; when false it stays
    // detached and the caller places it through getRoot.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSaveToWrongBookBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookups stop at the first null; for example, with the RecyclerView absent, id is still
    // R.id.atk on leaving the block, and only that name is reported even if later views are
    // missing too.
    missingId: {
      id = R.id.is;
      TutorButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // The root itself is the container, so it is cast rather than searched for; a root of
      // another type throws ClassCastException here, before the image lookup.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = 2131428799;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.atk;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.a_9;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.bao;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.bap;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      return new DialogSaveToWrongBookBinding((ConstraintLayout) rootView, container, divider,
          footer, image, recyclerView, saveButton, titleText);
    }
    // getResourceName turns the failing ID into its package:type/entry name for the message, or
    // throws Resources.NotFoundException if the ID is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
