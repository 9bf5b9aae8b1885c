/*
 * Binds a chapter progress row that has already been inflated. bind is the only factory: it takes
 * the root view, finds seven required children under it and returns typed references, with the
 * root cast to LinearLayout. A missing child throws NullPointerException carrying the resource
 * name of the first absent id, so no half-filled binding is returned.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.edu.tutor.guix.lottie.TutorLottieAnimationView;

public final class AilessonChapterProgressItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final TutorLottieAnimationView lottieView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View lineView;

  /**
   * Parameter order differs from field order, and bind must follow it. titleText and subtitleText
   * share a type, so swapping them would compile and attach the wrong text views.
   */
  private AilessonChapterProgressItemBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout frameContainer, @NonNull TutorLottieAnimationView lottieView,
      @NonNull ImageView iconImage, @NonNull LinearLayout itemContainer,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull View lineView) {
    this.rootView = rootView;
    this.frameContainer = frameContainer;
    this.iconImage = iconImage;
    this.itemContainer = itemContainer;
    this.lottieView = lottieView;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.lineView = lineView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AilessonChapterProgressItemBinding bind(@NonNull View rootView) {
    // Required children are looked up in layout order; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.frame_container;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      // lottieView must be a TutorLottieAnimationView or a subclass, otherwise the generic
      // lookup's assignment throws ClassCastException.
      id = R.id.lottie_view;
      TutorLottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.item_container;
      LinearLayout itemContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer == null) {
        break missingId;
      }

      // The title field is backed by item_title_text, not title_text, so renaming either the id or
      // the field must keep this mapping.
      id = R.id.item_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // lineView is typed as plain View, so any view type carrying this id is accepted.
      id = R.id.line_view;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      // Runs only after all seven lookups succeed; the LinearLayout cast throws ClassCastException
      // if the row root is another layout type.
      return new AilessonChapterProgressItemBinding((LinearLayout) rootView, frameContainer,
          lottieView, iconImage, itemContainer, titleText, subtitleText, lineView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
