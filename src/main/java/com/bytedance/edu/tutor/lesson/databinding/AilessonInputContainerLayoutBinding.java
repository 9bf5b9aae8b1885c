/*
 * Binds an input bar that has already been inflated. bind is the only factory, so callers pass in
 * a view they inflated themselves. It finds seven required children: left and right containers,
 * tool, input and send layouts, and mic and keyboard icons. It returns them with the root cast to
 * FrameLayout, and a missing child throws NullPointerException naming its resource id.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.edu.venus.ShapeConstraintLayout;
import com.edu.venus.ShapeLinearLayout;

public final class AilessonInputContainerLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout leftContainer;

  @NonNull
  public final ConstraintLayout inputLayout;

  @NonNull
  public final ImageView keyboardIcon;

  @NonNull
  public final ImageView micIcon;

  @NonNull
  public final FrameLayout rightContainer;

  @NonNull
  public final ShapeConstraintLayout sendLayout;

  @NonNull
  public final ShapeLinearLayout toolLayout;

  /**
   * Parameter order differs from field order. micIcon and keyboardIcon share a type, as do
   * leftContainer and rightContainer, so a swap in bind would compile and bind the wrong views.
   */
  private AilessonInputContainerLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout leftContainer, @NonNull ShapeLinearLayout toolLayout,
      @NonNull ConstraintLayout inputLayout, @NonNull FrameLayout rightContainer,
      @NonNull ShapeConstraintLayout sendLayout, @NonNull ImageView micIcon,
      @NonNull ImageView keyboardIcon) {
    this.rootView = rootView;
    this.leftContainer = leftContainer;
    this.inputLayout = inputLayout;
    this.keyboardIcon = keyboardIcon;
    this.micIcon = micIcon;
    this.rightContainer = rightContainer;
    this.sendLayout = sendLayout;
    this.toolLayout = toolLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AilessonInputContainerLayoutBinding bind(@NonNull View rootView) {
    // Required children are looked up in layout order; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // Lookups run in constructor parameter order, which sets which id is reported: with both
      // left_container and mic_icon absent, the message names left_container.
      id = R.id.left_container;
      FrameLayout leftContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftContainer == null) {
        break missingId;
      }

      id = R.id.tool_layout;
      ShapeLinearLayout toolLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolLayout == null) {
        break missingId;
      }

      id = R.id.input_layout;
      ConstraintLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.right_container;
      FrameLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightContainer == null) {
        break missingId;
      }

      // sendLayout must be a ShapeConstraintLayout or a subclass, otherwise the typed lookup
      // throws ClassCastException.
      id = R.id.send_layout;
      ShapeConstraintLayout sendLayout = ViewBindings.findChildViewById(rootView, id);
      if (sendLayout == null) {
        break missingId;
      }

      id = R.id.mic_icon;
      ImageView micIcon = ViewBindings.findChildViewById(rootView, id);
      if (micIcon == null) {
        break missingId;
      }

      id = R.id.keyboard_icon;
      ImageView keyboardIcon = ViewBindings.findChildViewById(rootView, id);
      if (keyboardIcon == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all seven lookups and throws ClassCastException for
      // any other root type.
      return new AilessonInputContainerLayoutBinding((FrameLayout) rootView, leftContainer,
          toolLayout, inputLayout, rightContainer, sendLayout, micIcon, keyboardIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
