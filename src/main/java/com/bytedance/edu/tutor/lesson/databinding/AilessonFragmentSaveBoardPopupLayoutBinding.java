/*
 * Builds and binds the save-board popup. inflate creates it from
 * R.layout.ailesson_fragment_save_board_popup_layout without attaching, adds it to parent only
 * when asked, and bind collects eight required children. The root must be a FrameLayout and also
 * serves as boardContainer, so two fields point at the same view. Any missing child throws
 * NullPointerException carrying its resource name, and no partly filled binding is returned.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper;
import com.edu.tutor.guix.button.TutorButton;

public final class AilessonFragmentSaveBoardPopupLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView; bind assigns it from the root rather than looking up a child id.
   */
  @NonNull
  public final FrameLayout boardContainer;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final SimpleDrawViewWrapper drawView;

  /**
   * overlayView, bottomSpacer and topSpacer are plain View, so any view type with their ids is
   * accepted.
   */
  @NonNull
  public final View overlayView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TutorButton saveButton;

  @NonNull
  public final LinearLayout toolbarContainer;

  @NonNull
  public final View bottomSpacer;

  @NonNull
  public final View topSpacer;

  /**
   * Ten positional parameters, several sharing the View type: overlayView, bottomSpacer and
   * topSpacer. bind must pass them in exactly this order, because a swap would still compile.
   */
  private AilessonFragmentSaveBoardPopupLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout boardContainer, @NonNull ImageView closeIcon,
      @NonNull SimpleDrawViewWrapper drawView, @NonNull View overlayView,
      @NonNull NestedScrollView scrollView, @NonNull TutorButton saveButton,
      @NonNull LinearLayout toolbarContainer, @NonNull View bottomSpacer, @NonNull View topSpacer) {
    this.rootView = rootView;
    this.boardContainer = boardContainer;
    this.closeIcon = closeIcon;
    this.drawView = drawView;
    this.overlayView = overlayView;
    this.scrollView = scrollView;
    this.saveButton = saveButton;
    this.toolbarContainer = toolbarContainer;
    this.bottomSpacer = bottomSpacer;
    this.topSpacer = topSpacer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AilessonFragmentSaveBoardPopupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attachToRoot stays false and addView below handles
    // attachment.
    View root = inflater.inflate(R.layout.ailesson_fragment_save_board_popup_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AilessonFragmentSaveBoardPopupLayoutBinding bind(@NonNull View rootView) {
    // Required children are looked up in layout order; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.overlay_view;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      // saveButton must be a TutorButton or a subclass, otherwise the typed lookup throws
      // ClassCastException.
      id = R.id.save_button;
      TutorButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.close_icon;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      // This step has no lookup and no null check, and id still holds the close_icon id. The cast
      // throws ClassCastException if the root is not a FrameLayout, before draw_view is searched.
      FrameLayout boardContainer = (FrameLayout) rootView;

      id = R.id.draw_view;
      SimpleDrawViewWrapper drawView = ViewBindings.findChildViewById(rootView, id);
      if (drawView == null) {
        break missingId;
      }

      id = R.id.toolbar_container;
      LinearLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      id = R.id.bottom_spacer;
      View bottomSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpacer == null) {
        break missingId;
      }

      id = R.id.top_spacer;
      View topSpacer = ViewBindings.findChildViewById(rootView, id);
      if (topSpacer == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // boardContainer and the first argument are the same root view, cast twice.
      return new AilessonFragmentSaveBoardPopupLayoutBinding((FrameLayout) rootView, boardContainer,
          closeIcon, drawView, overlayView, scrollView, saveButton, toolbarContainer, bottomSpacer,
          topSpacer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
