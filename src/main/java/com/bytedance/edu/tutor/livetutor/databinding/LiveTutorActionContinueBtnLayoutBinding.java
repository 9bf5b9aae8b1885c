/*
 * Binds the continue-button layout: bind looks up an action layout, a label and a divider below
 * the given root and stores them together with the root. The root keeps its plain View type, so
 * any view can serve as root with no cast. Lookups run in that order, and the first missing ID is
 * named in a NullPointerException.
 */
package com.bytedance.edu.tutor.livetutor.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.edu.venus.ShapeLinearLayout;

public final class LiveTutorActionContinueBtnLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ShapeLinearLayout actionLayout;

  @NonNull
  public final TextView buttonLabel;

  @NonNull
  public final View dividerView;

  private LiveTutorActionContinueBtnLayoutBinding(@NonNull View rootView,
      @NonNull ShapeLinearLayout actionLayout, @NonNull TextView buttonLabel,
      @NonNull View dividerView) {
    this.rootView = rootView;
    this.actionLayout = actionLayout;
    this.buttonLabel = buttonLabel;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no inflate method here, so the caller supplies a tree that is already inflated, and
   * rootView is stored exactly as given.
   */
  @NonNull
  public static LiveTutorActionContinueBtnLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.action_layout;
      ShapeLinearLayout actionLayout = ViewBindings.findChildViewById(rootView, R.id.action_layout);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.button_label;
      TextView buttonLabel = ViewBindings.findChildViewById(rootView, R.id.button_label);
      if (buttonLabel == null) {
        break missingId;
      }

      id = R.id.divider_view;
      View dividerView = ViewBindings.findChildViewById(rootView, R.id.divider_view);
      if (dividerView == null) {
        break missingId;
      }

      return new LiveTutorActionContinueBtnLayoutBinding(rootView, actionLayout, buttonLabel,
          dividerView);
    }
    // Reached only after a break; id is then the ID of the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
