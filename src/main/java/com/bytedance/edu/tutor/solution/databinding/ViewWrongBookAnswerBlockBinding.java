/*
 * Binds an answer block whose root is a LinearLayout by finding six descendants by id, among them
 * a lottie view, an arrow image and a typing text view. Only bind exists, so instances come from a
 * view that already exists. In this document, the answer-analysis section binding calls it on the
 * view found under answer_block. A binding is returned only when all six lookups succeed.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.typing.TypingTextView;
import com.edu.tutor.guix.lottie.TutorLottieAnimationView;

public final class ViewWrongBookAnswerBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TutorLottieAnimationView lottieView;

  @NonNull
  public final ImageView arrowView;

  @NonNull
  public final TypingTextView typingText;

  private ViewWrongBookAnswerBlockBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView iconView, @NonNull TextView titleText,
      @NonNull LinearLayout contentLayout, @NonNull TutorLottieAnimationView lottieView,
      @NonNull ImageView arrowView, @NonNull TypingTextView typingText) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.lottieView = lottieView;
    this.arrowView = arrowView;
    this.typingText = typingText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWrongBookAnswerBlockBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message.
    int id;
    // Each lookup sets id before searching, so a null breaks out with id naming that view. For
    // example, if answer_icon and answer_title exist but answer_content does not, the message
    // names answer_content.
    missingId: {
      id = R.id.answer_icon;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.answer_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.answer_content;
      // The lookup casts on assignment, so a view found under answer_content that is not a
      // LinearLayout throws ClassCastException rather than the missing-id NPE.
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.answer_lottie;
      TutorLottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.arrow_view;
      ImageView arrowView = ViewBindings.findChildViewById(rootView, id);
      if (arrowView == null) {
        break missingId;
      }

      id = R.id.answer_typing_text;
      TypingTextView typingText = ViewBindings.findChildViewById(rootView, id);
      if (typingText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of another class fails here after all lookups
      // pass.
      return new ViewWrongBookAnswerBlockBinding((LinearLayout) rootView, iconView, titleText,
          contentLayout, lottieView, arrowView, typingText);
    }
    // getResourceName yields the package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
