/*
 * Holds typed references to the views of one inflated layout whose root is a FrameLayout, so
 * callers reach them without repeated lookups. The inflate overloads build the view tree,
 * optionally attach it to a parent, and pass it to bind. bind finds each child by id in a fixed
 * order and hands the results to the private constructor. A binding exists only when all 28 child
 * lookups succeed; the first one that comes back null aborts with a NullPointerException naming
 * that id's resource. Every field is final, so an instance never changes after construction.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.solution.exercise.view.ExerciseErrorView;
import com.edu.tutor.guix.widget.StatusBarSpace;

public final class ActivityExerciseSummaryBinding implements ViewBinding {
  /**
   * The layout's root, cast from the View given to bind; getRoot returns it.
   */
  public final FrameLayout rootView;

  public final Guideline guideline;

  /**
   * Found under R.id.aq_; it shares the StatusBarSpace type with topStatusBar, so swapping their
   * ids in bind would still compile.
   */
  public final StatusBarSpace bottomStatusBar;

  public final ConstraintLayout contentLayout;

  public final View divider;

  public final ExerciseErrorView errorView;

  public final ConstraintLayout footerLayout;

  public final ConstraintLayout headerLayout;

  public final ImageView iconImage;

  public final FrameLayout overlayLayout;

  public final Space spacer;

  public final View separator;

  public final ImageView leftIcon;

  public final ImageView middleIcon;

  public final ImageView rightIcon;

  public final TextView countText;

  public final TextView scoreText;

  public final TextView subtitleText;

  public final TextView summaryText;

  public final StatusBarSpace topStatusBar;

  public final TextView titleText;

  public final RecyclerView exerciseList;

  /**
   * Not a separate view: the constructor sets it from rootView, so both fields name the same
   * FrameLayout.
   */
  public final FrameLayout rootLayout;

  public final View headerBg;

  public final View realContent;

  public final View loadingView;

  public final TextView answeredCount;

  public final TextView answeredCountLabel;

  public final TextView correctRate;

  public final TextView correctRateLabel;

  /**
   * Arguments are positional and their order differs from the field order; titleText, for example,
   * comes twenty-first. Several share a type, such as the three ImageView icons and the many
   * TextViews, so a swap at the call in bind compiles yet binds the wrong views.
   */
  private ActivityExerciseSummaryBinding(FrameLayout rootView, Guideline guideline,
      StatusBarSpace bottomStatusBar, ConstraintLayout contentLayout,
      View divider, ExerciseErrorView errorView,
      ConstraintLayout footerLayout, ConstraintLayout headerLayout,
      ImageView iconImage, FrameLayout overlayLayout, Space spacer,
      View separator, ImageView leftIcon, ImageView middleIcon,
      ImageView rightIcon, TextView countText, TextView scoreText,
      TextView subtitleText, TextView summaryText,
      StatusBarSpace topStatusBar, TextView titleText,
      RecyclerView exerciseList, View headerBg, View realContent, View loadingView,
      TextView answeredCount, TextView answeredCountLabel, TextView correctRate,
      TextView correctRateLabel) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.bottomStatusBar = bottomStatusBar;
    this.contentLayout = contentLayout;
    this.divider = divider;
    this.errorView = errorView;
    this.footerLayout = footerLayout;
    this.headerLayout = headerLayout;
    this.iconImage = iconImage;
    this.overlayLayout = overlayLayout;
    this.spacer = spacer;
    this.separator = separator;
    this.leftIcon = leftIcon;
    this.middleIcon = middleIcon;
    this.rightIcon = rightIcon;
    this.countText = countText;
    this.scoreText = scoreText;
    this.subtitleText = subtitleText;
    this.summaryText = summaryText;
    this.topStatusBar = topStatusBar;
    this.titleText = titleText;
    this.exerciseList = exerciseList;
    this.rootLayout = rootView;
    this.headerBg = headerBg;
    this.realContent = realContent;
    this.loadingView = loadingView;
    this.answeredCount = answeredCount;
    this.answeredCountLabel = answeredCountLabel;
    this.correctRate = correctRate;
    this.correctRateLabel = correctRateLabel;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params from a
   * container and the caller must add it to a hierarchy itself.
   */
  public static ActivityExerciseSummaryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityExerciseSummaryBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutInflater can build matching layout params for the root;
    // attaching happens separately below so the returned root is always the inflated view rather
    // than the parent.
    View root = inflater.inflate(2131623970, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the root of this layout: findViewById searches rootView and its descendants, and the
   * final cast to FrameLayout fails with ClassCastException for any other root type, even after
   * every lookup has passed.
   */
  public static ActivityExerciseSummaryBinding bind(View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The labeled block is the success path, and any failed lookup jumps past its end. Example: if
    // R.id.ea resolves but R.id.eb does not, id equals R.id.eb at the break, and only that id is
    // reported even when later views are missing too.
    missingId: {
      id = R.id.ea;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.eb;
      TextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      // Literal ids go through the same null check and report path as the R.id constants.
      id = 2131427568;
      ImageView iconImage = rootView.findViewById(id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.od;
      ConstraintLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.ph;
      TextView scoreText = rootView.findViewById(id);
      if (scoreText == null) {
        break missingId;
      }

      id = R.id.pi;
      TextView summaryText = rootView.findViewById(id);
      if (summaryText == null) {
        break missingId;
      }

      id = R.id.sj;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.u5;
      // Assigning to ExerciseErrorView casts the found view, so a different view class under this
      // id throws ClassCastException instead of breaking out.
      ExerciseErrorView errorView = rootView.findViewById(id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.zv;
      FrameLayout overlayLayout = rootView.findViewById(id);
      if (overlayLayout == null) {
        break missingId;
      }

      id = 2131428433;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = 2131428450;
      ImageView leftIcon = rootView.findViewById(id);
      if (leftIcon == null) {
        break missingId;
      }

      id = 2131428451;
      ImageView middleIcon = rootView.findViewById(id);
      if (middleIcon == null) {
        break missingId;
      }

      id = 2131428452;
      ImageView rightIcon = rootView.findViewById(id);
      if (rightIcon == null) {
        break missingId;
      }

      id = 2131428453;
      TextView countText = rootView.findViewById(id);
      if (countText == null) {
        break missingId;
      }

      id = 2131428830;
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      id = 2131428844;
      ConstraintLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.akh;
      ConstraintLayout footerLayout = rootView.findViewById(id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.akf;
      StatusBarSpace topStatusBar = rootView.findViewById(id);
      if (topStatusBar == null) {
        break missingId;
      }

      id = R.id.aki;
      Space spacer = rootView.findViewById(id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.ama;
      RecyclerView exerciseList = rootView.findViewById(id);
      if (exerciseList == null) {
        break missingId;
      }

      id = R.id.aq_;
      StatusBarSpace bottomStatusBar = rootView.findViewById(id);
      if (bottomStatusBar == null) {
        break missingId;
      }

      // The named ids are checked the same way and come last, so they are reported only when every
      // earlier view exists.
      id = R.id.exercise_summary_header_bg;
      View headerBg = rootView.findViewById(id);
      if (headerBg == null) {
        break missingId;
      }

      id = R.id.exercise_summary_real_content;
      View realContent = rootView.findViewById(id);
      if (realContent == null) {
        break missingId;
      }

      id = R.id.exercise_summary_loading_view;
      View loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.exercise_summary_answered_count;
      TextView answeredCount = rootView.findViewById(id);
      if (answeredCount == null) {
        break missingId;
      }

      id = R.id.exercise_summary_answered_count_label;
      TextView answeredCountLabel = rootView.findViewById(id);
      if (answeredCountLabel == null) {
        break missingId;
      }

      id = R.id.exercise_summary_correct_rate;
      TextView correctRate = rootView.findViewById(id);
      if (correctRate == null) {
        break missingId;
      }

      id = R.id.exercise_summary_correct_rate_label;
      TextView correctRateLabel = rootView.findViewById(id);
      if (correctRateLabel == null) {
        break missingId;
      }

      // Reached only when all 28 lookups found a view; the arguments must follow the constructor's
      // parameter order.
      return new ActivityExerciseSummaryBinding((FrameLayout) rootView, guideline, bottomStatusBar,
          contentLayout, divider, errorView, footerLayout, headerLayout, iconImage, overlayLayout,
          spacer, separator, leftIcon, middleIcon, rightIcon, countText, scoreText, subtitleText,
          summaryText, topStatusBar, titleText, exerciseList, headerBg, realContent, loadingView,
          answeredCount, answeredCountLabel, correctRate, correctRateLabel);
    }
    // getResourceName turns the int id into its full package, type and entry name, which is what
    // the message shows.
    String missingId = rootView.getResources().getResourceName(id);
    // A plain NullPointerException, so a caller that wants to recover must catch that class.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
