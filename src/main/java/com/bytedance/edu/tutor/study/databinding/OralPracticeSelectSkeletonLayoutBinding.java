/*
 * Binds a skeleton placeholder layout: a ConstraintLayout root holding two
 * UiSkeletonParagraphBlock views, a Space and a split-line view. Only bind is offered, so callers
 * inflate the layout themselves and pass in its root. bind checks the four children in order and
 * throws a NullPointerException that names the first absent id. The root fills both rootView and
 * containerRc.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.View;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.study.oral.widget.UiSkeletonParagraphBlock;

public final class OralPracticeSelectSkeletonLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * containerRc is the root view itself, not a separate child.
   */
  @NonNull
  public final ConstraintLayout containerRc;

  @NonNull
  public final UiSkeletonParagraphBlock descriptionParagraphBlock;

  @NonNull
  public final UiSkeletonParagraphBlock optionsParagraphBlock;

  @NonNull
  public final Space questionTitle;

  @NonNull
  public final View splitLine;

  private OralPracticeSelectSkeletonLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout containerRc,
      @NonNull UiSkeletonParagraphBlock descriptionParagraphBlock,
      @NonNull UiSkeletonParagraphBlock optionsParagraphBlock, @NonNull Space questionTitle,
      @NonNull View splitLine) {
    this.rootView = rootView;
    this.containerRc = containerRc;
    this.descriptionParagraphBlock = descriptionParagraphBlock;
    this.optionsParagraphBlock = optionsParagraphBlock;
    this.questionTitle = questionTitle;
    this.splitLine = splitLine;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static OralPracticeSelectSkeletonLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Casting before any lookup means a root of the wrong type fails at once with
      // ClassCastException, before any child id is checked.
      ConstraintLayout containerRc = (ConstraintLayout) rootView;

      id = R.id.ap4;
      UiSkeletonParagraphBlock descriptionParagraphBlock = rootView.findViewById(R.id.ap4);
      if (descriptionParagraphBlock == null) {
        break missingId;
      }

      id = R.id.ap5;
      UiSkeletonParagraphBlock optionsParagraphBlock = rootView.findViewById(R.id.ap5);
      if (optionsParagraphBlock == null) {
        break missingId;
      }

      id = R.id.aq8;
      Space questionTitle = rootView.findViewById(R.id.aq8);
      if (questionTitle == null) {
        break missingId;
      }

      // Reaching this check means the three earlier lookups succeeded; a null here jumps to the
      // shared error below.
      id = R.id.a5d;
      View splitLine = rootView.findViewById(R.id.a5d);
      if (splitLine == null) {
        break missingId;
      }

      return new OralPracticeSelectSkeletonLayoutBinding(containerRc, containerRc,
          descriptionParagraphBlock, optionsParagraphBlock, questionTitle, splitLine);
    }
    // id holds the last value assigned; for example, it is R.id.aq8 when questionTitle alone is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
