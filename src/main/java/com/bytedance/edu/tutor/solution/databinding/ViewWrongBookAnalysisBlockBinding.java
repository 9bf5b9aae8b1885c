/*
 * Binds an analysis block whose root is a LinearLayout by finding six descendants by id. There is
 * no inflate method, so a binding comes only from calling bind on a view that already exists. In
 * this document, ViewWrongBookAnswerAnalysisSectionBinding calls it on the view found under
 * analysis_block. bind returns a binding only when all six lookups succeed; otherwise it throws,
 * naming the first absent id.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.typing.TypingTextView;
import com.edu.tutor.guix.lottie.TutorLottieAnimationView;

public final class ViewWrongBookAnalysisBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TutorLottieAnimationView lottieView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final TextView analysisText;

  @NonNull
  public final TypingTextView typingText;

  @NonNull
  public final View dividerView;

  private ViewWrongBookAnalysisBlockBinding(@NonNull LinearLayout rootView,
      @NonNull TutorLottieAnimationView lottieView, @NonNull ImageView iconView,
      @NonNull FrameLayout frameContainer, @NonNull TextView analysisText,
      @NonNull TypingTextView typingText, @NonNull View dividerView) {
    this.rootView = rootView;
    this.lottieView = lottieView;
    this.iconView = iconView;
    this.frameContainer = frameContainer;
    this.analysisText = analysisText;
    this.typingText = typingText;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWrongBookAnalysisBlockBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message.
    int id;
    // Lookups run in declaration order and the first null breaks out, so id names that view. For
    // example, it is R.id.analysis_frame when the lottie and icon views exist but the frame does
    // not.
    missingId: {
      id = R.id.analysis_lottie;
      // The generic lookup casts on assignment, so a view found under this id but of another class
      // throws ClassCastException instead of reaching the missing-id message.
      TutorLottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.analysis_frame;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.analysis_text;
      TextView analysisText = ViewBindings.findChildViewById(rootView, id);
      if (analysisText == null) {
        break missingId;
      }

      id = R.id.typing_text;
      TypingTextView typingText = ViewBindings.findChildViewById(rootView, id);
      if (typingText == null) {
        break missingId;
      }

      id = R.id.divider_view;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of another class throws here even after every
      // lookup has succeeded.
      return new ViewWrongBookAnalysisBlockBinding((LinearLayout) rootView, lottieView, iconView,
          frameContainer, analysisText, typingText, dividerView);
    }
    // The id is converted to its full resource name so the message names the view rather than a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
