/*
 * Wraps the inflated subtitle popup layout and gives typed access to a header (title text, frame,
 * divider), a RecyclerView for subtitles and a footer (frame, text, divider). inflate creates the
 * tree and calls bind. bind finds each required child by id in order and returns a binding only if
 * all seven are present; otherwise it throws, naming the first missing id. The root
 * ConstraintLayout serves as both getRoot and the public contentLayout field.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;

public final class LivetutorFragmentSubtitlePopupLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final View footerDivider;

  @NonNull
  public final FrameLayout footerFrame;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final View headerDivider;

  @NonNull
  public final FrameLayout headerFrame;

  @NonNull
  public final RecyclerView subtitleList;

  @NonNull
  public final TextView titleText;

  /**
   * This is identical to contentLayout, because both are the root passed to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  private LivetutorFragmentSubtitlePopupLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView titleText, @NonNull FrameLayout headerFrame, @NonNull View headerDivider,
      @NonNull ConstraintLayout contentLayout, @NonNull RecyclerView subtitleList,
      @NonNull FrameLayout footerFrame, @NonNull TextView footerText,
      @NonNull View footerDivider) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.headerFrame = headerFrame;
    this.headerDivider = headerDivider;
    this.contentLayout = contentLayout;
    this.subtitleList = subtitleList;
    this.footerFrame = footerFrame;
    this.footerText = footerText;
    this.footerDivider = footerDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LivetutorFragmentSubtitlePopupLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attachToRoot stays false. The view is added below
    // only if attachToParent is true, and parent must be non-null in that case.
    View root = inflater.inflate(R.layout.livetutor_fragment_subtitle_popup_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LivetutorFragmentSubtitlePopupLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up id so a missing view can be reported by name.
    int id;
    // Each null lookup breaks out with id still holding the id it was searching for. For example,
    // a missing RecyclerView leaves R.id.subtitle_container for the message below. Header ids are
    // checked before body and footer ids.
    missingId: {
      id = R.id.bubble_popup_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.bubble_popup_top_container;
      FrameLayout headerFrame = ViewBindings.findChildViewById(rootView, id);
      if (headerFrame == null) {
        break missingId;
      }

      id = R.id.bubble_popup_top_divider;
      View headerDivider = ViewBindings.findChildViewById(rootView, id);
      if (headerDivider == null) {
        break missingId;
      }

      // The cast happens after the three header lookups. A non-ConstraintLayout root whose header
      // views exist fails here with ClassCastException before subtitle_container is searched.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.subtitle_container;
      RecyclerView subtitleList = ViewBindings.findChildViewById(rootView, id);
      if (subtitleList == null) {
        break missingId;
      }

      id = R.id.question_container;
      FrameLayout footerFrame = ViewBindings.findChildViewById(rootView, id);
      if (footerFrame == null) {
        break missingId;
      }

      id = R.id.bubble_popup_question_tips;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.bubble_popup_bottom_divider;
      View footerDivider = ViewBindings.findChildViewById(rootView, id);
      if (footerDivider == null) {
        break missingId;
      }

      // The second cast returns the same object as contentLayout, so rootView and contentLayout
      // stay equal.
      return new LivetutorFragmentSubtitlePopupLayoutBinding((ConstraintLayout) rootView, titleText,
          headerFrame, headerDivider, contentLayout, subtitleList, footerFrame, footerText,
          footerDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is thrown only via a break. It names the full resource of the id that was not
    // found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
