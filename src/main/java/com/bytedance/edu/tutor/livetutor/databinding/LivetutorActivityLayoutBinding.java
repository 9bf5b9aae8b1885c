/*
 * Binds the live tutor activity layout: inflate builds the tree from the layout resource and
 * passes its root to bind. bind finds a title text, a log panel, four frame containers and a
 * loading animation below a root that must be a ConstraintLayout. The views are stored in final
 * fields for callers to use directly. A missing child makes bind throw a NullPointerException
 * naming the first absent ID, checked in field order.
 */
package com.bytedance.edu.tutor.livetutor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.edu.tutor.guix.lottie.TutorLottieAnimationView;
import com.edu.tutor.guix.widget.TutorLogPanel;

public final class LivetutorActivityLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TutorLogPanel logPanel;

  /**
   * The four containers are separate FrameLayouts found by separate IDs; their names carry no
   * role, so what each one hosts is decided by the code that uses this binding.
   */
  @NonNull
  public final FrameLayout firstContainer;

  @NonNull
  public final FrameLayout secondContainer;

  @NonNull
  public final FrameLayout thirdContainer;

  @NonNull
  public final FrameLayout fourthContainer;

  @NonNull
  public final TutorLottieAnimationView loadingAnimation;

  private LivetutorActivityLayoutBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull TextView titleText, @NonNull TutorLogPanel logPanel,
      @NonNull FrameLayout firstContainer, @NonNull FrameLayout secondContainer,
      @NonNull FrameLayout thirdContainer, @NonNull FrameLayout fourthContainer,
      @NonNull TutorLottieAnimationView loadingAnimation) {
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.logPanel = logPanel;
    this.firstContainer = firstContainer;
    this.secondContainer = secondContainer;
    this.thirdContainer = thirdContainer;
    this.fourthContainer = fourthContainer;
    this.loadingAnimation = loadingAnimation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates with no parent and does not attach, so the root gets no parent-derived layout params;
   * this suits handing the root straight to setContentView.
   */
  @NonNull
  public static LivetutorActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LivetutorActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent with attachToRoot false so the inflater can create layout params for parent,
    // while attaching is left to the check below.
    View root = inflater.inflate(R.layout.livetutor_activity_layout, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView; a null parent
    // needs attachToParent false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout; the cast happens only after every child is found, so
   * missing children are reported first.
   */
  @NonNull
  public static LivetutorActivityLayoutBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up, so the throw below can name the one that failed.
    int id;
    // Any null lookup breaks out of this block, skips the constructor and falls through to the
    // throw; e.g. a layout without log_panel stops here after finding title_text.
    missingId: {
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, R.id.title_text);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.log_panel;
      TutorLogPanel logPanel = ViewBindings.findChildViewById(rootView, R.id.log_panel);
      if (logPanel == null) {
        break missingId;
      }

      id = R.id.first_container;
      FrameLayout firstContainer = ViewBindings.findChildViewById(rootView, R.id.first_container);
      if (firstContainer == null) {
        break missingId;
      }

      id = R.id.second_container;
      FrameLayout secondContainer = ViewBindings.findChildViewById(rootView, R.id.second_container);
      if (secondContainer == null) {
        break missingId;
      }

      id = R.id.third_container;
      FrameLayout thirdContainer = ViewBindings.findChildViewById(rootView, R.id.third_container);
      if (thirdContainer == null) {
        break missingId;
      }

      id = R.id.fourth_container;
      FrameLayout fourthContainer = ViewBindings.findChildViewById(rootView, R.id.fourth_container);
      if (fourthContainer == null) {
        break missingId;
      }

      id = R.id.loading_animation;
      TutorLottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, R.id.loading_animation);
      if (loadingAnimation == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even when every
      // child is present.
      return new LivetutorActivityLayoutBinding((ConstraintLayout) rootView, titleText, logPanel,
          firstContainer, secondContainer, thirdContainer, fourthContainer, loadingAnimation);
    }
    // Reached only through a break; the message carries the resource name of the first missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
