/*
 * Wraps the inflated interactive popup layout and gives typed access to its two Lottie animation
 * views, an overlay view and the popup view. inflate builds the view tree and hands it to bind.
 * bind looks up each required child by id in a fixed order and either returns a binding or throws,
 * naming the first id it could not find. The root ConstraintLayout is stored twice: privately for
 * getRoot and as the public contentLayout field.
 */
package com.bytedance.edu.tutor.livetutor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.livetutor.view.InteractivePopupView;
import com.edu.tutor.guix.lottie.TutorLottieAnimationView;

public final class LivetutorFragmentInteractivePopupLayoutBinding implements ViewBinding {
  @NonNull
  public final TutorLottieAnimationView animationView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final View overlayView;

  @NonNull
  public final InteractivePopupView popupView;

  @NonNull
  public final TutorLottieAnimationView secondAnimationView;

  /**
   * This is the same object as contentLayout, because bind passes the cast root for both
   * constructor arguments.
   */
  @NonNull
  private final ConstraintLayout rootView;

  private LivetutorFragmentInteractivePopupLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TutorLottieAnimationView animationView, @NonNull View overlayView,
      @NonNull TutorLottieAnimationView secondAnimationView,
      @NonNull InteractivePopupView popupView, @NonNull ConstraintLayout contentLayout) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.overlayView = overlayView;
    this.secondAnimationView = secondAnimationView;
    this.popupView = popupView;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LivetutorFragmentInteractivePopupLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root layout params generated for that
    // parent without adding it. When attachToParent is true the next line adds it, so parent must
    // then be non-null.
    View root = inflater.inflate(R.layout.livetutor_fragment_interactive_popup_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LivetutorFragmentInteractivePopupLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up id so a missing view can be reported by name.
    int id;
    // Any break leaves this block with id still set to the missing view and falls through to the
    // throw below. For example, if the overlay is absent, id is R.id.headerView. The return is
    // reached only when all four lookups succeed.
    missingId: {
      id = R.id.advance_answer_success_tips;
      TutorLottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.headerView;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.simple_animation_view;
      TutorLottieAnimationView secondAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (secondAnimationView == null) {
        break missingId;
      }

      id = R.id.tips_source;
      InteractivePopupView popupView = ViewBindings.findChildViewById(rootView, id);
      if (popupView == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a ConstraintLayout fails
      // here with ClassCastException, not with the missing-view message.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      return new LivetutorFragmentInteractivePopupLayoutBinding(contentLayout,
          animationView, overlayView, secondAnimationView, popupView, contentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name that getResourceName returns for the id saved at
    // the break.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
