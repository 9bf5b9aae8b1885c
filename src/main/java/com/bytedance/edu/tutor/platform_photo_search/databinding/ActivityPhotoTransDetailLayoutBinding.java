/*
 * Maps the views of the activity_photo_trans_detail_layout layout to typed fields. The inflate
 * overloads build the tree and pass its root to bind. bind looks up eleven children by id and
 * takes the root itself as the photo container. A missing child ends bind with a
 * NullPointerException naming its id. Otherwise, the private constructor stores the root and the
 * twelve views, and getRoot returns the root.
 */
package com.bytedance.edu.tutor.platform_photo_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.adapter.phototrans.view.PhotoTransCropImageView;
import com.bytedance.edu.tutor.adapter.phototrans.view.PhotoTransDetailEmptyView;
import com.edu.tutor.guix.view.DialogTopBarView;
import com.edu.venus.ShapeConstraintLayout;

/**
 * Fields are final and set only through bind, so a binding always reflects one inflated tree.
 */
public final class ActivityPhotoTransDetailLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeConstraintLayout animLayout;

  @NonNull
  public final PhotoTransCropImageView cropImageView;

  @NonNull
  public final FrameLayout flAiQa;

  @NonNull
  public final FrameLayout flPlaceholder;

  @NonNull
  public final CoordinatorLayout headerScrollBehavior;

  @NonNull
  public final PhotoTransDetailEmptyView myEmptyView;

  @NonNull
  public final View myHorizontalDivider;

  /**
   * Holds the same object as rootView, because bind passes the root for both; anything done
   * through either field acts on one view.
   */
  @NonNull
  public final ConstraintLayout myPhotoContainer;

  @NonNull
  public final DialogTopBarView myTopbar;

  @NonNull
  public final ImageView nativeImageHint;

  @NonNull
  public final RelativeLayout nativeImageSection;

  @NonNull
  public final TextView nativeImageText;

  /**
   * Takes the twelve views resolved by bind; it performs no lookups and no checks.
   */
  private ActivityPhotoTransDetailLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeConstraintLayout animLayout, @NonNull PhotoTransCropImageView cropImageView,
      @NonNull FrameLayout flAiQa, @NonNull FrameLayout flPlaceholder,
      @NonNull CoordinatorLayout headerScrollBehavior,
      @NonNull PhotoTransDetailEmptyView myEmptyView, @NonNull View myHorizontalDivider,
      @NonNull ConstraintLayout myPhotoContainer, @NonNull DialogTopBarView myTopbar,
      @NonNull ImageView nativeImageHint, @NonNull RelativeLayout nativeImageSection,
      @NonNull TextView nativeImageText) {
    this.rootView = rootView;
    this.animLayout = animLayout;
    this.cropImageView = cropImageView;
    this.flAiQa = flAiQa;
    this.flPlaceholder = flPlaceholder;
    this.headerScrollBehavior = headerScrollBehavior;
    this.myEmptyView = myEmptyView;
    this.myHorizontalDivider = myHorizontalDivider;
    this.myPhotoContainer = myPhotoContainer;
    this.myTopbar = myTopbar;
    this.nativeImageHint = nativeImageHint;
    this.nativeImageSection = nativeImageSection;
    this.nativeImageText = nativeImageText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoTransDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the root carries no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoTransDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, since attaching would make LayoutInflater return the parent rather
    // than this layout's root; the parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_photo_trans_detail_layout, parent, false);
    // Attaching after inflation keeps the binding rooted at the layout; a caller passing true has
    // to pass a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout, since it is cast directly for the photo container partway
   * through the lookups.
   */
  @NonNull
  public static ActivityPhotoTransDetailLayoutBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id, which names it in the error.
    int id;
    missingId: {
      // The first missing id ends the block, so if anim_layout and my_topbar were both absent,
      // only anim_layout would be named.
      id = R.id.anim_layout;
      ShapeConstraintLayout animLayout = rootView.findViewById(id);
      if (animLayout == null) {
        break missingId;
      }

      id = R.id.crop_image_view;
      PhotoTransCropImageView cropImageView = rootView.findViewById(id);
      if (cropImageView == null) {
        break missingId;
      }

      id = R.id.fl_ai_qa;
      FrameLayout flAiQa = rootView.findViewById(id);
      if (flAiQa == null) {
        break missingId;
      }

      id = R.id.fl_placeholder;
      FrameLayout flPlaceholder = rootView.findViewById(id);
      if (flPlaceholder == null) {
        break missingId;
      }

      id = R.id.header_scroll_behavior;
      CoordinatorLayout headerScrollBehavior = rootView.findViewById(id);
      if (headerScrollBehavior == null) {
        break missingId;
      }

      id = R.id.my_empty_view;
      PhotoTransDetailEmptyView myEmptyView = rootView.findViewById(id);
      if (myEmptyView == null) {
        break missingId;
      }

      id = R.id.my_horizontal_divider;
      // Typed as plain View, so any view type is accepted at this id.
      View myHorizontalDivider = rootView.findViewById(id);
      if (myHorizontalDivider == null) {
        break missingId;
      }

      // The photo container is the root view itself.
      ConstraintLayout myPhotoContainer = (ConstraintLayout) rootView;

      // The photo container needed no lookup, so id still held my_horizontal_divider until this
      // assignment; the error path only sees ids that were actually looked up.
      id = R.id.my_topbar;
      DialogTopBarView myTopbar = rootView.findViewById(id);
      if (myTopbar == null) {
        break missingId;
      }

      id = R.id.native_image_hint;
      ImageView nativeImageHint = rootView.findViewById(id);
      if (nativeImageHint == null) {
        break missingId;
      }

      id = R.id.native_image_section;
      RelativeLayout nativeImageSection = rootView.findViewById(id);
      if (nativeImageSection == null) {
        break missingId;
      }

      id = R.id.native_image_text;
      TextView nativeImageText = rootView.findViewById(id);
      if (nativeImageText == null) {
        break missingId;
      }

      // The root was already cast for myPhotoContainer, so a root of another type fails there with
      // ClassCastException, before the last four lookups run.
      return new ActivityPhotoTransDetailLayoutBinding((ConstraintLayout) rootView, animLayout,
          cropImageView, flAiQa, flPlaceholder, headerScrollBehavior, myEmptyView,
          myHorizontalDivider, myPhotoContainer, myTopbar, nativeImageHint, nativeImageSection,
          nativeImageText);
    }
    // Only reachable through a break, with id holding the missing view's id; getResourceName gives
    // the name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
