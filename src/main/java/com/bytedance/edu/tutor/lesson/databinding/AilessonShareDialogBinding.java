/*
 * Binds the share dialog layout by inflating R.layout.ailesson_share_dialog and resolving twenty
 * required children under a FrameLayout root. The shorter inflate overload delegates to the
 * three-argument one, which always ends in bind. bind looks the children up in a fixed order and
 * builds an immutable holder only when every lookup succeeds. Otherwise it throws a
 * NullPointerException naming the first missing ID. Callers then use the public final fields
 * directly.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.feedback.SwipeDetectorView;
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper;

public final class AilessonShareDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up under R.id.oe. Unlike the keyboard binding, the container here is a child of the
   * root, not the root itself.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final SwipeDetectorView swipeDetector;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final SimpleDrawViewWrapper drawView;

  @NonNull
  public final ImageView posterImage;

  @NonNull
  public final ImageView qrImage;

  @NonNull
  public final ImageView logoImage;

  /**
   * The five LinearLayout fields from here down are found under R.id.aam through R.id.aaq, in
   * declaration order.
   */
  @NonNull
  public final LinearLayout wechatButton;

  @NonNull
  public final LinearLayout momentsButton;

  @NonNull
  public final LinearLayout qqButton;

  @NonNull
  public final LinearLayout weiboButton;

  @NonNull
  public final LinearLayout saveButton;

  /**
   * The six TextView fields from here down map to R.id.a_o through R.id.a_t, in declaration order.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView shareTipText;

  @NonNull
  public final TextView cancelText;

  /**
   * Both divider fields are typed as plain View, so bind accepts any view class found under
   * share_top_divider and share_bottom_divider.
   */
  @NonNull
  public final View topDivider;

  @NonNull
  public final View bottomDivider;

  /**
   * Private, so only bind creates instances. Many parameters share a type (five LinearLayouts, six
   * TextViews), so a swapped argument here would compile silently and wire the wrong view into a
   * field.
   */
  private AilessonShareDialogBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout container, @NonNull SwipeDetectorView swipeDetector,
      @NonNull ImageView coverImage, @NonNull SimpleDrawViewWrapper drawView,
      @NonNull ImageView posterImage, @NonNull ImageView qrImage, @NonNull ImageView logoImage,
      @NonNull LinearLayout wechatButton, @NonNull LinearLayout momentsButton,
      @NonNull LinearLayout qqButton, @NonNull LinearLayout weiboButton,
      @NonNull LinearLayout saveButton, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView contentText, @NonNull TextView footerText,
      @NonNull TextView shareTipText, @NonNull TextView cancelText, @NonNull View topDivider,
      @NonNull View bottomDivider) {
    this.rootView = rootView;
    this.container = container;
    this.swipeDetector = swipeDetector;
    this.coverImage = coverImage;
    this.drawView = drawView;
    this.posterImage = posterImage;
    this.qrImage = qrImage;
    this.logoImage = logoImage;
    this.wechatButton = wechatButton;
    this.momentsButton = momentsButton;
    this.qqButton = qqButton;
    this.weiboButton = weiboButton;
    this.saveButton = saveButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.contentText = contentText;
    this.footerText = footerText;
    this.shareTipText = shareTipText;
    this.cancelText = cancelText;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AilessonShareDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root receives no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AilessonShareDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes attach as false even when attachToParent is true, then adds the root by hand. This
    // keeps the inflated root, not parent, as the view that bind receives.
    View root = inflater.inflate(R.layout.ailesson_share_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AilessonShareDialogBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so the error message after a break names exactly the
    // child that was missing.
    int id;
    // The twenty lookups run in a fixed order, and the first null breaks out. A layout missing
    // several IDs therefore reports only the earliest one in this sequence.
    missingId: {
      id = R.id.oe;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.of;
      SwipeDetectorView swipeDetector = ViewBindings.findChildViewById(rootView, id);
      if (swipeDetector == null) {
        break missingId;
      }

      id = R.id.share_cover_image;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.share_draw_view;
      // findChildViewById is generic, so its result is cast to the declared variable type. A view
      // of a different class under this ID fails with ClassCastException rather than the
      // missing-ID error.
      SimpleDrawViewWrapper drawView = ViewBindings.findChildViewById(rootView, id);
      if (drawView == null) {
        break missingId;
      }

      id = R.id.share_poster_image;
      ImageView posterImage = ViewBindings.findChildViewById(rootView, id);
      if (posterImage == null) {
        break missingId;
      }

      id = R.id.share_qr_image;
      ImageView qrImage = ViewBindings.findChildViewById(rootView, id);
      if (qrImage == null) {
        break missingId;
      }

      id = R.id.share_logo_image;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.aam;
      LinearLayout wechatButton = ViewBindings.findChildViewById(rootView, id);
      if (wechatButton == null) {
        break missingId;
      }

      id = R.id.aan;
      LinearLayout momentsButton = ViewBindings.findChildViewById(rootView, id);
      if (momentsButton == null) {
        break missingId;
      }

      id = R.id.aao;
      LinearLayout qqButton = ViewBindings.findChildViewById(rootView, id);
      if (qqButton == null) {
        break missingId;
      }

      id = R.id.aap;
      LinearLayout weiboButton = ViewBindings.findChildViewById(rootView, id);
      if (weiboButton == null) {
        break missingId;
      }

      id = R.id.aaq;
      LinearLayout saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.a_o;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.a_p;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.a_q;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.a_r;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.a_s;
      TextView shareTipText = ViewBindings.findChildViewById(rootView, id);
      if (shareTipText == null) {
        break missingId;
      }

      id = R.id.a_t;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.share_top_divider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.share_bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only here, after every lookup has succeeded. A root of
      // another type passes all twenty lookups and then throws ClassCastException at this point.
      return new AilessonShareDialogBinding((FrameLayout) rootView, container, swipeDetector,
          coverImage, drawView, posterImage, qrImage, logoImage, wechatButton, momentsButton,
          qqButton, weiboButton, saveButton, titleText, subtitleText, contentText, footerText,
          shareTipText, cancelText, topDivider, bottomDivider);
    }
    // Example: if everything up to R.id.aap is found but R.id.aaq is absent, id still holds
    // R.id.aaq, and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
