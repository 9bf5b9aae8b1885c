/*
 * Binds the views of a history screen whose root is a LinearLayout. The root holds an empty-state
 * view and its container, a TutorButton, header icons and a title, a list area with a
 * SmartRefreshLayout and a RecyclerView, count and footer texts, a FlexboxLayout, three frames, a
 * divider and a StudyHistoryStatusBar. bind makes nineteen ID lookups under the given root in a
 * fixed order, stops at the first one that returns null, and throws with that ID's resource name.
 * Otherwise it passes every found view, plus the root twice, to the private constructor, and
 * getRoot later returns that root.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.edu.tutor.guix.button.TutorButton;
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView;
import com.google.android.flexbox.FlexboxLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.jalmeria.historyv2.view.StudyHistoryStatusBar;

public final class StudyHistoryActivityV2Binding implements ViewBinding {
  public final FlexboxLayout tagLayout;

  public final AppCompatImageView arrowIcon;

  public final FrameLayout bottomFrame;

  /**
   * Same LinearLayout as root, because bind passes the cast root view in both positions.
   */
  public final LinearLayout contentLayout;

  public final FrameLayout contentFrame;

  public final TextView countText;

  public final TutorButton button;

  public final LinearLayout emptyContainer;

  public final TutorBaseEmptyView emptyView;

  public final TextView footerText;

  public final FrameLayout overlayFrame;

  /**
   * Typed as plain View, so a view of any class with this ID satisfies the lookup.
   */
  public final View divider;

  public final AppCompatImageView deleteIcon;

  public final LinearLayout listContainer;

  public final SmartRefreshLayout refreshLayout;

  public final RecyclerView recyclerView;

  public final StudyHistoryStatusBar statusBar;

  public final AppCompatImageView shareIcon;

  public final TextView titleText;

  public final AppCompatImageView topIcon;

  /**
   * Returned by getRoot and set only through the private constructor, so within this class
   * instances come only from bind.
   */
  public final LinearLayout root;

  /**
   * Parameters follow bind's lookup order, with the root first and contentLayout last, not the
   * order the fields are declared in. There are four AppCompatImageView, four LinearLayout, three
   * TextView and three FrameLayout parameters, so an argument swapped between two of the same type
   * still compiles and binds the wrong view.
   */
  private StudyHistoryActivityV2Binding(LinearLayout root, TutorBaseEmptyView emptyView,
      FrameLayout contentFrame, TutorButton button, AppCompatImageView topIcon,
      TextView titleText, LinearLayout listContainer, RecyclerView recyclerView,
      AppCompatImageView deleteIcon, AppCompatImageView shareIcon, TextView countText,
      AppCompatImageView arrowIcon, FrameLayout bottomFrame, TextView footerText,
      FlexboxLayout tagLayout, FrameLayout overlayFrame, View divider,
      LinearLayout emptyContainer, SmartRefreshLayout refreshLayout, StudyHistoryStatusBar statusBar,
      LinearLayout contentLayout) {
    this.root = root;
    this.emptyView = emptyView;
    this.contentFrame = contentFrame;
    this.button = button;
    this.topIcon = topIcon;
    this.titleText = titleText;
    this.listContainer = listContainer;
    this.recyclerView = recyclerView;
    this.deleteIcon = deleteIcon;
    this.shareIcon = shareIcon;
    this.countText = countText;
    this.arrowIcon = arrowIcon;
    this.bottomFrame = bottomFrame;
    this.footerText = footerText;
    this.tagLayout = tagLayout;
    this.overlayFrame = overlayFrame;
    this.divider = divider;
    this.emptyContainer = emptyContainer;
    this.refreshLayout = refreshLayout;
    this.statusBar = statusBar;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static StudyHistoryActivityV2Binding bind(@NonNull View rootView) {
    // id records the ID of the lookup in progress so that the message after the labelled block can
    // name it.
    int id;
    missingId: {
      // The first null ends the block, so when several views are absent only the earliest is
      // reported; with both R.id.ri and R.id.alp absent, for example, the error names R.id.ri and
      // R.id.alp is never looked up.
      id = R.id.b0;
      // findViewById is generic, so each result is cast to the local's declared type on
      // assignment; a view of the wrong class under an ID throws ClassCastException before the
      // null check.
      TutorBaseEmptyView emptyView = rootView.findViewById(R.id.b0);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.b1;
      FrameLayout contentFrame = rootView.findViewById(R.id.b1);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.ri;
      TutorButton button = rootView.findViewById(R.id.ri);
      if (button == null) {
        break missingId;
      }

      id = R.id.rj;
      AppCompatImageView topIcon = rootView.findViewById(R.id.rj);
      if (topIcon == null) {
        break missingId;
      }

      id = R.id.rk;
      TextView titleText = rootView.findViewById(R.id.rk);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.rl;
      LinearLayout listContainer = rootView.findViewById(R.id.rl);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.a_5;
      RecyclerView recyclerView = rootView.findViewById(R.id.a_5);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.aao;
      AppCompatImageView deleteIcon = rootView.findViewById(R.id.aao);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.aap;
      AppCompatImageView shareIcon = rootView.findViewById(R.id.aap);
      if (shareIcon == null) {
        break missingId;
      }

      id = R.id.aaq;
      TextView countText = rootView.findViewById(R.id.aaq);
      if (countText == null) {
        break missingId;
      }

      id = R.id.aar;
      AppCompatImageView arrowIcon = rootView.findViewById(R.id.aar);
      if (arrowIcon == null) {
        break missingId;
      }

      id = R.id.aas;
      FrameLayout bottomFrame = rootView.findViewById(R.id.aas);
      if (bottomFrame == null) {
        break missingId;
      }

      id = R.id.aat;
      TextView footerText = rootView.findViewById(R.id.aat);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.ak_;
      FlexboxLayout tagLayout = rootView.findViewById(R.id.ak_);
      if (tagLayout == null) {
        break missingId;
      }

      // This lookup uses a literal integer ID rather than an R.id constant; id is set first as
      // usual, so a miss reports the same way.
      id = 2131429428;
      FrameLayout overlayFrame = rootView.findViewById(2131429428);
      if (overlayFrame == null) {
        break missingId;
      }

      id = R.id.mm;
      View divider = rootView.findViewById(R.id.mm);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ale;
      LinearLayout emptyContainer = rootView.findViewById(R.id.ale);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.alp;
      SmartRefreshLayout refreshLayout = rootView.findViewById(R.id.alp);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.asm;
      StudyHistoryStatusBar statusBar = rootView.findViewById(R.id.asm);
      if (statusBar == null) {
        break missingId;
      }

      // Runs only after all nineteen lookups succeed; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      LinearLayout contentLayout = (LinearLayout) rootView;

      return new StudyHistoryActivityV2Binding((LinearLayout) rootView, emptyView, contentFrame,
          button, topIcon, titleText, listContainer, recyclerView, deleteIcon, shareIcon,
          countText, arrowIcon, bottomFrame, footerText, tagLayout, overlayFrame, divider,
          emptyContainer, refreshLayout, statusBar, contentLayout);
    }
    // Reached only through a break; getResourceName turns the integer left in id into the
    // resource's name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
