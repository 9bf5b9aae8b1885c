/*
 * Binds the oral practice screen's layout, rooted at a ConstraintLayout, to typed fields. Either
 * inflate overload inflates the layout and passes its root to bind; bind looks up 29 child views
 * by id in a fixed order, wraps the two included sub-layouts in their own bindings, and throws a
 * NullPointerException naming the first id it cannot find. The private constructor then stores
 * each view under a positional name and most of them also under a role name, so two fields point
 * at one object. Callers get the tree back through getRoot.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.study.widget.HandwriteDraftView;
import com.bytedance.edu.tutor.study.widget.HandwriteView;
import com.bytedance.edu.tutor.study.widget.OralPracticeAnswerView;
import com.bytedance.edu.tutor.study.widget.OralQuestionView;
import com.bytedance.edu.tutor.study.widget.OralStartAnimateView;
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView;
import com.edu.venus.ShapeLinearLayout;

public final class ActivityOralPracticeBinding implements ViewBinding {
  /**
   * The layout's outer view, cast from the root handed to bind; getRoot returns it and it has no
   * role-name alias.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeLinearLayout shapeLayout;

  /**
   * The constructor also stores this TextView as btnDraft.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final FrameLayout firstFrame;

  /**
   * Looked up and required like the others, but given no role-name alias, unlike the neighbouring
   * frames.
   */
  @NonNull
  public final FrameLayout secondFrame;

  /**
   * A nested binding, not a view: bind finds the included layout's root and wraps it with
   * ViewOralPracticeCorrectEncourageBinding.bind, and layoutCorrectEncourage refers to the same
   * binding object.
   */
  @NonNull
  public final ViewOralPracticeCorrectEncourageBinding correctEncourage;

  @NonNull
  public final TutorBaseEmptyView emptyView;

  @NonNull
  public final FrameLayout thirdFrame;

  @NonNull
  public final FrameLayout fourthFrame;

  /**
   * Also a nested binding, shared with layoutPaused.
   */
  @NonNull
  public final ViewOralPracticePauseBinding pauseView;

  @NonNull
  public final LinearLayout optionsLayout;

  @NonNull
  public final FrameLayout fifthFrame;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * One of six looked-up views with no role-name alias; the others are secondFrame, firstDivider,
   * secondDivider, handwriteView and startAnimateView.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView secondLabel;

  /**
   * The constructor also assigns this label to two role fields, making it the only view held by
   * three fields.
   */
  @NonNull
  public final TextView thirdLabel;

  /**
   * Shared with btnSkip through the constructor.
   */
  @NonNull
  public final TextView fourthLabel;

  /**
   * Shared with tvTips through the constructor.
   */
  @NonNull
  public final TextView fifthLabel;

  @NonNull
  public final OralPracticeAnswerView answerView;

  @NonNull
  public final View firstDivider;

  /**
   * Also stored as viewDraft, the only role-name field of type HandwriteDraftView.
   */
  @NonNull
  public final HandwriteDraftView draftView;

  @NonNull
  public final View secondDivider;

  @NonNull
  public final HandwriteView handwriteView;

  /**
   * Plain View also exposed as viewGuideBg; firstDivider and secondDivider have no such alias.
   */
  @NonNull
  public final View thirdDivider;

  @NonNull
  public final OralQuestionView firstQuestionView;

  /**
   * Held a second time as viewNextAnswer, an ImageView like this field.
   */
  @NonNull
  public final ImageView hintImage;

  @NonNull
  public final OralQuestionView secondQuestionView;

  /**
   * Looked up last, so a missing startAnimateView is reported only when all 28 earlier lookups
   * have succeeded.
   */
  @NonNull
  public final OralStartAnimateView startAnimateView;

  /*
   * The practice page names the same views by their roles (the timer label is both tvTimer and
   * timeText; the empty view shows the page's errors).
   */
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView btnSkip;

  @NonNull
  public final TextView btnDraft;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final ShapeLinearLayout layoutTips;

  @NonNull
  public final FrameLayout viewAnswerBg;

  @NonNull
  public final FrameLayout layoutLoading;

  @NonNull
  public final FrameLayout viewLoadingPlaceholder;

  @NonNull
  public final ConstraintLayout layoutQuestion;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final FrameLayout layoutAnswer;

  @NonNull
  public final TextView currentIndexText;

  @NonNull
  public final TextView totalCountText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView tvTimer;

  @NonNull
  public final View viewGuideBg;

  @NonNull
  public final HandwriteDraftView viewDraft;

  @NonNull
  public final OralQuestionView viewMainQuestion;

  @NonNull
  public final OralQuestionView viewNextQuestion;

  @NonNull
  public final ImageView viewNextAnswer;

  @NonNull
  public final OralPracticeAnswerView viewAnswer;

  @NonNull
  public final ViewOralPracticeCorrectEncourageBinding layoutCorrectEncourage;

  @NonNull
  public final ViewOralPracticePauseBinding layoutPaused;

  @NonNull
  public final TutorBaseEmptyView layoutError;


  /**
   * Takes each looked-up view once, positionally in bind's lookup order; the role-name fields are
   * filled from these same arguments, so no view is stored only under a role name and, being plain
   * reference assignments, none is copied.
   */
  private ActivityOralPracticeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeLinearLayout shapeLayout, @NonNull TextView titleText,
      @NonNull ImageView closeImage, @NonNull FrameLayout firstFrame,
      @NonNull FrameLayout secondFrame, @NonNull ViewOralPracticeCorrectEncourageBinding correctEncourage,
      @NonNull TutorBaseEmptyView emptyView, @NonNull FrameLayout thirdFrame,
      @NonNull FrameLayout fourthFrame, @NonNull ViewOralPracticePauseBinding pauseView,
      @NonNull LinearLayout optionsLayout, @NonNull FrameLayout fifthFrame,
      @NonNull ConstraintLayout contentLayout, @NonNull ProgressBar progressBar,
      @NonNull TextView firstLabel, @NonNull TextView secondLabel, @NonNull TextView thirdLabel,
      @NonNull TextView fourthLabel, @NonNull TextView fifthLabel,
      @NonNull OralPracticeAnswerView answerView, @NonNull View firstDivider,
      @NonNull HandwriteDraftView draftView, @NonNull View secondDivider,
      @NonNull HandwriteView handwriteView, @NonNull View thirdDivider,
      @NonNull OralQuestionView firstQuestionView, @NonNull ImageView hintImage,
      @NonNull OralQuestionView secondQuestionView,
      @NonNull OralStartAnimateView startAnimateView) {
    this.rootView = rootView;
    this.shapeLayout = shapeLayout;
    this.titleText = titleText;
    this.closeImage = closeImage;
    this.firstFrame = firstFrame;
    this.secondFrame = secondFrame;
    this.correctEncourage = correctEncourage;
    this.emptyView = emptyView;
    this.thirdFrame = thirdFrame;
    this.fourthFrame = fourthFrame;
    this.pauseView = pauseView;
    this.optionsLayout = optionsLayout;
    this.fifthFrame = fifthFrame;
    this.contentLayout = contentLayout;
    this.progressBar = progressBar;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
    this.fourthLabel = fourthLabel;
    this.fifthLabel = fifthLabel;
    this.answerView = answerView;
    this.firstDivider = firstDivider;
    this.draftView = draftView;
    this.secondDivider = secondDivider;
    this.handwriteView = handwriteView;
    this.thirdDivider = thirdDivider;
    this.firstQuestionView = firstQuestionView;
    this.hintImage = hintImage;
    this.secondQuestionView = secondQuestionView;
    this.startAnimateView = startAnimateView;
    // Role-name aliases start here; each reuses a parameter already stored above, so both fields
    // name the same view and no second lookup takes place.
    this.ivBack = closeImage;
    this.btnSkip = fourthLabel;
    this.btnDraft = titleText;
    this.tvTips = fifthLabel;
    this.layoutTips = shapeLayout;
    this.viewAnswerBg = fifthFrame;
    this.layoutLoading = firstFrame;
    this.viewLoadingPlaceholder = thirdFrame;
    this.layoutQuestion = contentLayout;
    this.layoutTitle = optionsLayout;
    this.layoutAnswer = fourthFrame;
    this.currentIndexText = firstLabel;
    this.totalCountText = secondLabel;
    this.timeText = thirdLabel;
    // Reuses thirdLabel right after timeText, so all three fields end up on one TextView.
    this.tvTimer = thirdLabel;
    this.viewGuideBg = thirdDivider;
    this.viewDraft = draftView;
    this.viewMainQuestion = firstQuestionView;
    this.viewNextQuestion = secondQuestionView;
    this.viewNextAnswer = hintImage;
    this.viewAnswer = answerView;
    // Binding objects are aliased too: these two fields share the nested bindings built in bind,
    // not views.
    this.layoutCorrectEncourage = correctEncourage;
    this.layoutPaused = pauseView;
    this.layoutError = emptyView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOralPracticeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root is inflated without layout params derived from
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOralPracticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is requested, so parent only supplies
    // layout params here and addView does the adding; a null parent with attachToParent true fails
    // at addView.
    View root = inflater.inflate(2131623974, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a lookup failure throws with the root already attached to
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityOralPracticeBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    // The labeled block is left with break on the first null lookup; only a full pass reaches the
    // return inside it, so falling out of the block always means a view is missing.
    missingId: {
      // For instance, if shapeLayout and titleText are found but closeImage is not, the break
      // happens with id holding closeImage's value, and the exception names that resource alone.
      id = R.id.hs;
      ShapeLinearLayout shapeLayout = rootView.findViewById(R.id.hs);
      if (shapeLayout == null) {
        break missingId;
      }

      id = 2131427692;
      TextView titleText = rootView.findViewById(2131427692);
      if (titleText == null) {
        break missingId;
      }

      id = 2131428662;
      ImageView closeImage = rootView.findViewById(2131428662);
      if (closeImage == null) {
        break missingId;
      }

      id = 2131428728;
      FrameLayout firstFrame = rootView.findViewById(2131428728);
      if (firstFrame == null) {
        break missingId;
      }

      id = 2131428729;
      FrameLayout secondFrame = rootView.findViewById(2131428729);
      if (secondFrame == null) {
        break missingId;
      }

      id = 2131428735;
      // Looked up as a plain View because it is the root of an included layout; typed access comes
      // from the nested binding built next.
      View correctEncourage = rootView.findViewById(2131428735);
      if (correctEncourage == null) {
        break missingId;
      }
      // Built before the later lookups, so if the sub-binding's own bind throws, that happens
      // before emptyView and the rest are checked.
      ViewOralPracticeCorrectEncourageBinding binding_correctEncourage = ViewOralPracticeCorrectEncourageBinding.bind(correctEncourage);

      id = 2131428738;
      TutorBaseEmptyView emptyView = rootView.findViewById(2131428738);
      if (emptyView == null) {
        break missingId;
      }

      id = 2131428741;
      FrameLayout thirdFrame = rootView.findViewById(2131428741);
      if (thirdFrame == null) {
        break missingId;
      }

      id = 2131428744;
      FrameLayout fourthFrame = rootView.findViewById(2131428744);
      if (fourthFrame == null) {
        break missingId;
      }

      id = 2131428749;
      View pauseView = rootView.findViewById(2131428749);
      if (pauseView == null) {
        break missingId;
      }
      // Same pattern as correctEncourage: only the wrapping binding is kept, and the raw pauseView
      // local is not passed on.
      ViewOralPracticePauseBinding binding_pauseView = ViewOralPracticePauseBinding.bind(pauseView);

      id = 2131428754;
      LinearLayout optionsLayout = rootView.findViewById(2131428754);
      if (optionsLayout == null) {
        break missingId;
      }

      id = 2131428758;
      FrameLayout fifthFrame = rootView.findViewById(2131428758);
      if (fifthFrame == null) {
        break missingId;
      }

      id = 2131428759;
      ConstraintLayout contentLayout = rootView.findViewById(2131428759);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.aix;
      ProgressBar progressBar = rootView.findViewById(R.id.aix);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.a3v;
      TextView firstLabel = rootView.findViewById(R.id.a3v);
      if (firstLabel == null) {
        break missingId;
      }

      id = R.id.a3w;
      TextView secondLabel = rootView.findViewById(R.id.a3w);
      if (secondLabel == null) {
        break missingId;
      }

      id = R.id.a39;
      TextView thirdLabel = rootView.findViewById(R.id.a39);
      if (thirdLabel == null) {
        break missingId;
      }

      id = R.id.a3_;
      TextView fourthLabel = rootView.findViewById(R.id.a3_);
      if (fourthLabel == null) {
        break missingId;
      }

      id = R.id.a4a;
      TextView fifthLabel = rootView.findViewById(R.id.a4a);
      if (fifthLabel == null) {
        break missingId;
      }

      id = R.id.a58;
      OralPracticeAnswerView answerView = rootView.findViewById(R.id.a58);
      if (answerView == null) {
        break missingId;
      }

      id = R.id.a59;
      View firstDivider = rootView.findViewById(R.id.a59);
      if (firstDivider == null) {
        break missingId;
      }

      id = 2131430288;
      HandwriteDraftView draftView = rootView.findViewById(2131430288);
      if (draftView == null) {
        break missingId;
      }

      id = R.id.a6e;
      View secondDivider = rootView.findViewById(R.id.a6e);
      if (secondDivider == null) {
        break missingId;
      }

      id = R.id.a6f;
      HandwriteView handwriteView = rootView.findViewById(R.id.a6f);
      if (handwriteView == null) {
        break missingId;
      }

      id = R.id.a6o;
      View thirdDivider = rootView.findViewById(R.id.a6o);
      if (thirdDivider == null) {
        break missingId;
      }

      id = R.id.a6p;
      OralQuestionView firstQuestionView = rootView.findViewById(R.id.a6p);
      if (firstQuestionView == null) {
        break missingId;
      }

      id = R.id.a6q;
      ImageView hintImage = rootView.findViewById(R.id.a6q);
      if (hintImage == null) {
        break missingId;
      }

      id = R.id.a6r;
      OralQuestionView secondQuestionView = rootView.findViewById(R.id.a6r);
      if (secondQuestionView == null) {
        break missingId;
      }

      id = R.id.a6y;
      OralStartAnimateView startAnimateView = rootView.findViewById(R.id.a6y);
      if (startAnimateView == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only after all 29 lookups succeed; a root of another
      // type throws ClassCastException here rather than the missing-view error.
      return new ActivityOralPracticeBinding((ConstraintLayout) rootView, shapeLayout, titleText,
          closeImage, firstFrame, secondFrame, binding_correctEncourage, emptyView, thirdFrame,
          fourthFrame, binding_pauseView, optionsLayout, fifthFrame, contentLayout, progressBar,
          firstLabel, secondLabel, thirdLabel, fourthLabel, fifthLabel, answerView, firstDivider,
          draftView, secondDivider, handwriteView, thirdDivider, firstQuestionView, hintImage,
          secondQuestionView, startAnimateView);
    }
    // getResourceName yields a package:type/entry string, so the message reads like Missing
    // required view with ID: <package>:id/<entry>.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
