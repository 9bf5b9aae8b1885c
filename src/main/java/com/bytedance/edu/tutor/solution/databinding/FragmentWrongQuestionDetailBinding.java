/*
 * Connects the fragment_wrong_question_detail layout to typed fields, so callers can reach its
 * views without their own lookups. inflate builds the layout, attaches it to the parent only on
 * request and passes the result to bind. bind finds eight descendants by id in a fixed order. It
 * either returns a binding holding all of them or throws, naming the first id that was absent.
 * Each field is assigned once in the private constructor, so a binding keeps the views that
 * existed when bind ran.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.solution.wrongquestion.widget.WrongBookActionBar;
import com.bytedance.edu.tutor.solution.wrongquestion.widget.WrongBookContentSectionView;
import com.bytedance.edu.tutor.solution.wrongquestion.widget.WrongBookLabelContainer;
import com.bytedance.edu.tutor.solution.wrongquestion.widget.WrongBookStemView;
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView;

public final class FragmentWrongQuestionDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View placeholderView;

  @NonNull
  public final LinearLayout linearContainer;

  @NonNull
  public final TutorBaseEmptyView emptyView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final WrongBookActionBar actionBar;

  @NonNull
  public final WrongBookContentSectionView contentSection;

  @NonNull
  public final WrongBookLabelContainer labelContainer;

  @NonNull
  public final WrongBookStemView stemView;

  /**
   * Private, so instances come only from bind, after every view has been found non-null.
   */
  private FragmentWrongQuestionDetailBinding(@NonNull FrameLayout rootView,
      @NonNull View placeholderView, @NonNull LinearLayout linearContainer,
      @NonNull TutorBaseEmptyView emptyView, @NonNull NestedScrollView scrollView,
      @NonNull WrongBookActionBar actionBar, @NonNull WrongBookContentSectionView contentSection,
      @NonNull WrongBookLabelContainer labelContainer, @NonNull WrongBookStemView stemView) {
    this.rootView = rootView;
    this.placeholderView = placeholderView;
    this.linearContainer = linearContainer;
    this.emptyView = emptyView;
    this.scrollView = scrollView;
    this.actionBar = actionBar;
    this.contentSection = contentSection;
    this.labelContainer = labelContainer;
    this.stemView = stemView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWrongQuestionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout parameters and attaching happens
    // below; with attachToParent true, a null parent makes addView throw.
    View root = inflater.inflate(R.layout.fragment_wrong_question_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWrongQuestionDetailBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message.
    int id;
    // Each failed lookup breaks out of this labeled block, which skips the return and falls
    // through to the throw with id still set to the failing lookup. For example, if
    // detail_placeholder is found but detail_container is not, id is R.id.detail_container.
    missingId: {
      id = R.id.detail_placeholder;
      View placeholderView = ViewBindings.findChildViewById(rootView, id);
      if (placeholderView == null) {
        break missingId;
      }

      id = R.id.detail_container;
      // findChildViewById is generic and casts on assignment, so a view found under this id that
      // is not a LinearLayout throws ClassCastException instead of reaching the missing-id
      // message.
      LinearLayout linearContainer = ViewBindings.findChildViewById(rootView, id);
      if (linearContainer == null) {
        break missingId;
      }

      id = R.id.error_view;
      TutorBaseEmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.detail_scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.wrong_book_action_bar;
      WrongBookActionBar actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.wrong_book_content_section;
      WrongBookContentSectionView contentSection = ViewBindings.findChildViewById(rootView, id);
      if (contentSection == null) {
        break missingId;
      }

      id = R.id.wrong_book_label_container;
      WrongBookLabelContainer labelContainer = ViewBindings.findChildViewById(rootView, id);
      if (labelContainer == null) {
        break missingId;
      }

      id = R.id.wrong_book_stem_view;
      WrongBookStemView stemView = ViewBindings.findChildViewById(rootView, id);
      if (stemView == null) {
        break missingId;
      }

      // The root itself is cast, so a layout whose root is not a FrameLayout fails here even after
      // all eight lookups succeed.
      return new FragmentWrongQuestionDetailBinding((FrameLayout) rootView, placeholderView,
          linearContainer, emptyView, scrollView, actionBar, contentSection, labelContainer,
          stemView);
    }
    // getResourceName gives the full package:type/entry name of the id, so the message shows a
    // name rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
