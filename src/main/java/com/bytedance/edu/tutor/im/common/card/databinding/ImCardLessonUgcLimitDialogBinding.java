/*
 * Binds a dialog layout with a FrameLayout root, exposing a button, an image and two text views as
 * final fields. inflate builds the view tree, adds it to a parent if asked, and passes the root to
 * bind. bind looks up each child by id in a fixed order. It then either builds the binding through
 * the private constructor or throws a NullPointerException that names the first missing id.
 */
package com.bytedance.edu.tutor.im.common.card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.edu.tutor.guix.button.AIButton;

public final class ImCardLessonUgcLimitDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AIButton button;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView contentText;

  private ImCardLessonUgcLimitDialogBinding(@NonNull FrameLayout rootView, @NonNull AIButton button,
      @NonNull ImageView image, @NonNull TextView titleText, @NonNull TextView contentText) {
    this.rootView = rootView;
    this.button = button;
    this.image = image;
    this.titleText = titleText;
    this.contentText = contentText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImCardLessonUgcLimitDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachment off so that the returned View is the layout's own root and not the
    // parent. When attachToParent is set, the root is added to parent afterwards, and then it is
    // bound.
    View root = inflater.inflate(2131624313, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImCardLessonUgcLimitDialogBinding bind(@NonNull View rootView) {
    // Each view's id is recorded before lookup so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.i5;
      AIButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131428935;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.a92;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.a_9;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. rootView must itself be a FrameLayout, or this
      // cast throws ClassCastException.
      return new ImCardLessonUgcLimitDialogBinding((FrameLayout) rootView, button, image, titleText,
          contentText);
    }
    // Reached by break, so id still holds the id whose lookup returned null. For example, if the
    // button is found but the image is not, the name of the second id looked up is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
