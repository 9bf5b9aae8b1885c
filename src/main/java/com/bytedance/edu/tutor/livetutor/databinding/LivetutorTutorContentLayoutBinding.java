/*
 * Binds the tutor content layout, a ConstraintLayout root, to eleven child references, among them
 * a ViewStub and several containers. Creation goes through inflate, which builds the tree detached
 * and appends it if asked, and then through bind. bind looks up ten ids in a fixed order and
 * reuses the root itself for tutorContentRoot. The first missing id aborts binding with a
 * NullPointerException that names it, so a returned binding has every field non-null.
 */
package com.bytedance.edu.tutor.livetutor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.livetutor.view.LiveTutorInputContainerView;
import com.bytedance.edu.tutor.livetutor.view.LiveTutorNavBar;
import com.bytedance.edu.tutor.livetutor.view.LiveTutorSubtitleStreamView;
import com.edu.tutor.guix.lottie.TutorLottieAnimationView;

public final class LivetutorTutorContentLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView answerTitle;

  @NonNull
  public final TextView answerTitle1;

  @NonNull
  public final FrameLayout bgPlaceHolder;

  @NonNull
  public final LiveTutorInputContainerView bottomView;

  @NonNull
  public final FrameLayout bottomViewContainer;

  @NonNull
  public final LiveTutorNavBar liveTutorNavBar;

  /**
   * Refers to the ViewStub itself; inflating a ViewStub removes it from the hierarchy, so this
   * field then points at the detached stub, not at the inflated content.
   */
  @NonNull
  public final ViewStub tutorContentLoadingStub;

  /**
   * The same object as rootView, taken from the root itself instead of looked up by id.
   */
  @NonNull
  public final ConstraintLayout tutorContentRoot;

  @NonNull
  public final TutorLottieAnimationView tutorFailureLottie;

  /**
   * A plain View, so any view class under tutor_failure_view passes the lookup.
   */
  @NonNull
  public final View tutorFailureView;

  @NonNull
  public final LiveTutorSubtitleStreamView tutorSubtitleStreamView;

  private LivetutorTutorContentLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView answerTitle, @NonNull TextView answerTitle1,
      @NonNull FrameLayout bgPlaceHolder, @NonNull LiveTutorInputContainerView bottomView,
      @NonNull FrameLayout bottomViewContainer, @NonNull LiveTutorNavBar liveTutorNavBar,
      @NonNull ViewStub tutorContentLoadingStub, @NonNull ConstraintLayout tutorContentRoot,
      @NonNull TutorLottieAnimationView tutorFailureLottie, @NonNull View tutorFailureView,
      @NonNull LiveTutorSubtitleStreamView tutorSubtitleStreamView) {
    this.rootView = rootView;
    this.answerTitle = answerTitle;
    this.answerTitle1 = answerTitle1;
    this.bgPlaceHolder = bgPlaceHolder;
    this.bottomView = bottomView;
    this.bottomViewContainer = bottomViewContainer;
    this.liveTutorNavBar = liveTutorNavBar;
    this.tutorContentLoadingStub = tutorContentLoadingStub;
    this.tutorContentRoot = tutorContentRoot;
    this.tutorFailureLottie = tutorFailureLottie;
    this.tutorFailureView = tutorFailureView;
    this.tutorSubtitleStreamView = tutorSubtitleStreamView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent, so the root is created without parent layout params and left unattached.
   */
  @NonNull
  public static LivetutorTutorContentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LivetutorTutorContentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so parent only supplies layout params. Attaching happens once, through
    // addView, when attachToParent is true, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.livetutor_tutor_content_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LivetutorTutorContentLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so the code after the block can name the one that failed.
    // For example, if bottom_view is absent, answerTitle, answerTitle1 and bg_place_holder were
    // found and the message names bottom_view.
    missingId: {
      id = R.id.answerTitle;
      TextView answerTitle = ViewBindings.findChildViewById(rootView, id);
      if (answerTitle == null) {
        break missingId;
      }

      id = R.id.answerTitle1;
      TextView answerTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (answerTitle1 == null) {
        break missingId;
      }

      id = R.id.bg_place_holder;
      FrameLayout bgPlaceHolder = ViewBindings.findChildViewById(rootView, id);
      if (bgPlaceHolder == null) {
        break missingId;
      }

      id = R.id.bottom_view;
      LiveTutorInputContainerView bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.bottom_view_container;
      FrameLayout bottomViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomViewContainer == null) {
        break missingId;
      }

      id = R.id.liveTutorNavBar;
      LiveTutorNavBar liveTutorNavBar = ViewBindings.findChildViewById(rootView, id);
      if (liveTutorNavBar == null) {
        break missingId;
      }

      // bind must run while the stub is still in the tree; once the stub has been inflated it is
      // no longer found, and this step throws.
      id = R.id.tutor_content_loading_stub;
      ViewStub tutorContentLoadingStub = ViewBindings.findChildViewById(rootView, id);
      if (tutorContentLoadingStub == null) {
        break missingId;
      }

      // A direct cast, not a lookup, so it cannot fail as missing. It throws ClassCastException if
      // the root is not a ConstraintLayout, and it leaves id unchanged between lookups.
      ConstraintLayout tutorContentRoot = (ConstraintLayout) rootView;

      id = R.id.tutor_failure_lottie;
      TutorLottieAnimationView tutorFailureLottie = ViewBindings.findChildViewById(rootView, id);
      if (tutorFailureLottie == null) {
        break missingId;
      }

      id = R.id.tutor_failure_view;
      View tutorFailureView = ViewBindings.findChildViewById(rootView, id);
      if (tutorFailureView == null) {
        break missingId;
      }

      id = R.id.tutor_subtitle_stream_view;
      LiveTutorSubtitleStreamView tutorSubtitleStreamView = ViewBindings.findChildViewById(rootView, id);
      if (tutorSubtitleStreamView == null) {
        break missingId;
      }

      // The root is cast again here; the result is the same object as tutorContentRoot.
      return new LivetutorTutorContentLayoutBinding((ConstraintLayout) rootView, answerTitle,
          answerTitle1, bgPlaceHolder, bottomView, bottomViewContainer, liveTutorNavBar,
          tutorContentLoadingStub, tutorContentRoot, tutorFailureLottie, tutorFailureView,
          tutorSubtitleStreamView);
    }
    // getResourceName converts the last stored id into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
