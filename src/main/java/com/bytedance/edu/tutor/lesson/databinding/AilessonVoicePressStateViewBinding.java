/*
 * Binds the voice press state layout: bind finds a label and two animation views below a root that
 * must be a ConstraintLayout and stores them in final fields. There is no inflate method, so the
 * caller must supply a view tree that is already inflated. A missing child makes bind throw a
 * NullPointerException naming the first absent ID, checked in the order label, first_animation,
 * second_animation.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.edu.tutor.guix.lottie.TutorLottieAnimationView;

public final class AilessonVoicePressStateViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final TextView label;

  @NonNull
  public final TutorLottieAnimationView firstAnimation;

  @NonNull
  public final TutorLottieAnimationView secondAnimation;

  private AilessonVoicePressStateViewBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull TextView label, @NonNull TutorLottieAnimationView firstAnimation,
      @NonNull TutorLottieAnimationView secondAnimation) {
    this.rootLayout = rootLayout;
    this.label = label;
    this.firstAnimation = firstAnimation;
    this.secondAnimation = secondAnimation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static AilessonVoicePressStateViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, R.id.label);
      if (label == null) {
        break missingId;
      }

      id = R.id.first_animation;
      TutorLottieAnimationView firstAnimation = ViewBindings.findChildViewById(rootView, R.id.first_animation);
      if (firstAnimation == null) {
        break missingId;
      }

      id = R.id.second_animation;
      TutorLottieAnimationView secondAnimation = ViewBindings.findChildViewById(rootView, R.id.second_animation);
      if (secondAnimation == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed, so a missing child is reported
      // before a wrong root type would be.
      return new AilessonVoicePressStateViewBinding((ConstraintLayout) rootView, label,
          firstAnimation, secondAnimation);
    }
    // id holds the ID of the lookup that failed; getResourceName converts it to a readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
