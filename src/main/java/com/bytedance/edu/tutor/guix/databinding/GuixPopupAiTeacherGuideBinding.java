/*
 * Holds typed references to a popup layout's views: inflate builds the view tree from a fixed
 * layout resource, and bind looks up the required children by id and either returns the binding or
 * throws naming the first missing id. The root FrameLayout serves both as rootView and as
 * contentFrame.
 */
package com.bytedance.edu.tutor.guix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GuixPopupAiTeacherGuideBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ImageView guideImage;

  @NonNull
  public final LinearLayout guideContent;

  private GuixPopupAiTeacherGuideBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout contentFrame, @NonNull ImageView guideImage,
      @NonNull LinearLayout guideContent) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.guideImage = guideImage;
    this.guideContent = guideContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuixPopupAiTeacherGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuixPopupAiTeacherGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind sees the bare root; when attachToParent is true, parent
    // must be non-null, since it is added to here directly.
    View root = inflater.inflate(2131624264, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuixPopupAiTeacherGuideBinding bind(@NonNull View rootView) {
    int id;
    // Each id is set before its lookup, so a break leaves id holding the view that was absent.
    missingId: {
      // The root is cast to FrameLayout and reused as contentFrame.
      FrameLayout contentFrame = (FrameLayout) rootView;

      id = 2131428772;
      ImageView guideImage = ViewBindings.findChildViewById(rootView, id);
      if (guideImage == null) {
        break missingId;
      }

      id = 2131428976;
      LinearLayout guideContent = ViewBindings.findChildViewById(rootView, id);
      if (guideContent == null) {
        break missingId;
      }

      return new GuixPopupAiTeacherGuideBinding((FrameLayout) rootView, contentFrame, guideImage,
          guideContent);
    }
    // Turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
