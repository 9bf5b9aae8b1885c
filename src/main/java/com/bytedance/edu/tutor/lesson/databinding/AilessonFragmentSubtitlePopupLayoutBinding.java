/*
 * Builds and binds the subtitle popup. inflate creates it without attaching and adds it to parent
 * only when asked. bind collects six required children and uses the root itself as contentLayout.
 * The root must be a ConstraintLayout, and the first missing child throws NullPointerException
 * with its resource name, so a binding is returned only when every view was found.
 */
package com.bytedance.edu.tutor.lesson.databinding;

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
import com.edu.venus.ShapeLinearLayout;

public final class AilessonFragmentSubtitlePopupLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout emptyContainer;

  @NonNull
  public final View footerView;

  /**
   * Same view as rootView; bind assigns it from the root rather than finding it by id.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final View dividerView;

  @NonNull
  public final RecyclerView subtitleList;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ShapeLinearLayout tabLayout;

  /**
   * The constructor arguments are positional and bind must match their order; footerView and
   * dividerView are both plain View, so swapping them would compile.
   */
  private AilessonFragmentSubtitlePopupLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout emptyContainer, @NonNull View footerView,
      @NonNull ConstraintLayout contentLayout, @NonNull View dividerView,
      @NonNull RecyclerView subtitleList, @NonNull TextView titleText,
      @NonNull ShapeLinearLayout tabLayout) {
    this.rootView = rootView;
    this.emptyContainer = emptyContainer;
    this.footerView = footerView;
    this.contentLayout = contentLayout;
    this.dividerView = dividerView;
    this.subtitleList = subtitleList;
    this.titleText = titleText;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AilessonFragmentSubtitlePopupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; attaching happens through addView when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.ailesson_fragment_subtitle_popup_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AilessonFragmentSubtitlePopupLayoutBinding bind(@NonNull View rootView) {
    // Required children are looked up in layout order; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // The title field is backed by popup_title_text rather than title_text.
      id = R.id.popup_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      // tabLayout must be a ShapeLinearLayout or a subclass, otherwise the assignment throws
      // ClassCastException.
      ShapeLinearLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.footer_view;
      View footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      // A cast, not a lookup: id is left unchanged, and a root that is not a ConstraintLayout
      // throws ClassCastException here, after three children were already found.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.subtitle_list;
      RecyclerView subtitleList = ViewBindings.findChildViewById(rootView, id);
      if (subtitleList == null) {
        break missingId;
      }

      id = R.id.empty_container;
      FrameLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.divider_view;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // contentLayout and the first argument are the same root view.
      return new AilessonFragmentSubtitlePopupLayoutBinding((ConstraintLayout) rootView,
          emptyContainer, footerView, contentLayout, dividerView, subtitleList, titleText, tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
