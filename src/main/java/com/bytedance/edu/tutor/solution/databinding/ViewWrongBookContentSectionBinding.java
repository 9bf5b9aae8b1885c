/*
 * Binds the content section, a LinearLayout holding an answer-analysis section view, a single-note
 * section view, a frame container, and a tab container with two tab item views. inflate builds the
 * layout detached, adds it to parent only when asked, and passes it to bind. bind finds the six
 * views by id in a fixed order. Unlike ViewWrongBookAnswerAnalysisSectionBinding, it nests no
 * binding objects and holds the custom section views themselves. It returns a binding only when
 * every lookup succeeds; otherwise it throws, naming the first absent id.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.solution.wrongquestion.widget.WrongBookAnswerAnalysisSectionView;
import com.bytedance.edu.tutor.solution.wrongquestion.widget.WrongBookContentTabItemView;
import com.bytedance.edu.tutor.solution.wrongquestion.widget.WrongBookSingleNoteSectionView;

public final class ViewWrongBookContentSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WrongBookAnswerAnalysisSectionView answerAnalysisSection;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final WrongBookSingleNoteSectionView singleNoteSection;

  @NonNull
  public final WrongBookContentTabItemView firstTabItem;

  @NonNull
  public final LinearLayout tabContainer;

  @NonNull
  public final WrongBookContentTabItemView secondTabItem;

  private ViewWrongBookContentSectionBinding(@NonNull LinearLayout rootView,
      @NonNull WrongBookAnswerAnalysisSectionView answerAnalysisSection,
      @NonNull FrameLayout frameContainer, @NonNull WrongBookSingleNoteSectionView singleNoteSection,
      @NonNull WrongBookContentTabItemView firstTabItem, @NonNull LinearLayout tabContainer,
      @NonNull WrongBookContentTabItemView secondTabItem) {
    this.rootView = rootView;
    this.answerAnalysisSection = answerAnalysisSection;
    this.frameContainer = frameContainer;
    this.singleNoteSection = singleNoteSection;
    this.firstTabItem = firstTabItem;
    this.tabContainer = tabContainer;
    this.secondTabItem = secondTabItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWrongBookContentSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent supplies only layout parameters; a null parent with
    // attachToParent true makes addView throw.
    View root = inflater.inflate(R.layout.view_wrong_book_content_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWrongBookContentSectionBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message.
    int id;
    // Lookup order decides which id is reported when several are absent. With both content_frame
    // and tab_container missing, the message names content_frame because it is searched first.
    missingId: {
      id = R.id.answer_analysis_section;
      // The lookup casts on assignment, so a view under this id of another class throws
      // ClassCastException instead of reaching the missing-id path.
      WrongBookAnswerAnalysisSectionView answerAnalysisSection = ViewBindings.findChildViewById(rootView, id);
      if (answerAnalysisSection == null) {
        break missingId;
      }

      id = R.id.content_frame;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.single_note_section;
      WrongBookSingleNoteSectionView singleNoteSection = ViewBindings.findChildViewById(rootView, id);
      if (singleNoteSection == null) {
        break missingId;
      }

      id = R.id.first_tab_item;
      // Both tab items are found by id from the root rather than through tabContainer, so they
      // only need to be descendants of rootView.
      WrongBookContentTabItemView firstTabItem = ViewBindings.findChildViewById(rootView, id);
      if (firstTabItem == null) {
        break missingId;
      }

      id = R.id.tab_container;
      LinearLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabContainer == null) {
        break missingId;
      }

      id = R.id.second_tab_item;
      WrongBookContentTabItemView secondTabItem = ViewBindings.findChildViewById(rootView, id);
      if (secondTabItem == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws after every lookup has passed.
      return new ViewWrongBookContentSectionBinding((LinearLayout) rootView, answerAnalysisSection,
          frameContainer, singleNoteSection, firstTabItem, tabContainer, secondTabItem);
    }
    // The id is turned into its resource name so the NPE message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
