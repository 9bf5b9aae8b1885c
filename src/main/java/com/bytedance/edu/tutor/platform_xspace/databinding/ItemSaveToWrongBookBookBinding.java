/*
 * Binds the views of a layout rooted at a ConstraintLayout: a background view, an inner
 * ConstraintLayout, a SimpleDrawViewWrapper, an ImageView, two divider views and two TextViews.
 * The class has no inflate, so bind takes an already inflated root and resolves its eight children
 * by ID in a fixed order. The private constructor runs only after every lookup succeeds, so each
 * public field of an instance is non-null. A missing child instead ends in a NullPointerException
 * naming that child's resource.
 */
package com.bytedance.edu.tutor.platform_xspace.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper;

public final class ItemSaveToWrongBookBookBinding implements ViewBinding {
  @NonNull
  public final View background;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final SimpleDrawViewWrapper drawView;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final ImageView image;

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so bind is the only way in; both divider and both text parameters share a type, so
   * their positions here and in bind's call must match or the fields are silently crossed.
   */
  private ItemSaveToWrongBookBookBinding(@NonNull ConstraintLayout rootView,
      @NonNull View background, @NonNull ConstraintLayout contentLayout,
      @NonNull SimpleDrawViewWrapper drawView, @NonNull ImageView image,
      @NonNull View dividerBottom, @NonNull View dividerTop, @NonNull TextView titleText,
      @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.background = background;
    this.contentLayout = contentLayout;
    this.drawView = drawView;
    this.image = image;
    this.dividerBottom = dividerBottom;
    this.dividerTop = dividerTop;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSaveToWrongBookBookBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // id is updated before each lookup, so when a null breaks out of this block the catch-all code
    // below names exactly the view that was not found.
    missingId: {
      id = R.id.h1;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = 2131428529;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131428804;
      // The generic lookup result is cast to SimpleDrawViewWrapper by this assignment, so a view
      // of another class under this ID throws ClassCastException instead of returning null.
      SimpleDrawViewWrapper drawView = ViewBindings.findChildViewById(rootView, id);
      if (drawView == null) {
        break missingId;
      }

      id = 2131428838;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.ado;
      View dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      // dividerTop is looked up after dividerBottom, so if both are absent the error names
      // R.id.ado.
      id = R.id.a44;
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = R.id.a9s;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.a_9;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The root is cast only here, after all eight lookups succeed, so a root that is not a
      // ConstraintLayout surfaces as ClassCastException only once every child has been found.
      return new ItemSaveToWrongBookBookBinding((ConstraintLayout) rootView, background,
          contentLayout, drawView, image, dividerBottom, dividerTop, titleText, subtitleText);
    }
    // Only the first missing ID reaches this message; getResourceName throws
    // Resources.NotFoundException instead if that ID is unknown to the root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
