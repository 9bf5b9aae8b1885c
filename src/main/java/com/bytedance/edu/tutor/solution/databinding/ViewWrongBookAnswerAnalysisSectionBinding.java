/*
 * Binds a FrameLayout section that nests two other bindings alongside one feedback view. The views
 * under analysis_block and answer_block are each passed to their own bind, and the resulting
 * binding objects become fields here. inflate creates the layout, optionally adds it to parent,
 * then binds it. Every lookup, including those inside the nested binds, must succeed for a binding
 * to be returned.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.im.common.card.feedback.QuestionResultFeedbackView;

public final class ViewWrongBookAnswerAnalysisSectionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewWrongBookAnalysisBlockBinding analysisBlock;

  @NonNull
  public final ViewWrongBookAnswerBlockBinding answerBlock;

  @NonNull
  public final QuestionResultFeedbackView feedbackView;

  private ViewWrongBookAnswerAnalysisSectionBinding(@NonNull FrameLayout rootView,
      @NonNull ViewWrongBookAnalysisBlockBinding analysisBlock,
      @NonNull ViewWrongBookAnswerBlockBinding answerBlock,
      @NonNull QuestionResultFeedbackView feedbackView) {
    this.rootView = rootView;
    this.analysisBlock = analysisBlock;
    this.answerBlock = answerBlock;
    this.feedbackView = feedbackView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWrongBookAnswerAnalysisSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout parameters; with attachToParent true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.view_wrong_book_answer_analysis_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWrongBookAnswerAnalysisSectionBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message.
    int id;
    missingId: {
      id = R.id.analysis_block;
      View analysisBlock = ViewBindings.findChildViewById(rootView, id);
      if (analysisBlock == null) {
        break missingId;
      }
      // If the analysis block lacks one of its own views, the nested bind throws its own NPE
      // naming that inner id, so the section's message below is never reached.
      ViewWrongBookAnalysisBlockBinding binding_analysisBlock = ViewWrongBookAnalysisBlockBinding.bind(analysisBlock);

      id = R.id.answer_block;
      View answerBlock = ViewBindings.findChildViewById(rootView, id);
      if (answerBlock == null) {
        break missingId;
      }
      // This runs only after the analysis block is fully bound, so when both blocks lack views,
      // the error reported is the analysis block's.
      ViewWrongBookAnswerBlockBinding binding_answerBlock = ViewWrongBookAnswerBlockBinding.bind(answerBlock);

      id = R.id.feedback_view;
      QuestionResultFeedbackView feedbackView = ViewBindings.findChildViewById(rootView, id);
      if (feedbackView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws.
      return new ViewWrongBookAnswerAnalysisSectionBinding((FrameLayout) rootView,
          binding_analysisBlock, binding_answerBlock, feedbackView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
