/*
 * Gives typed access to the views of the activity_general_vision_result layout. A tree from either
 * inflate overload, or one inflated elsewhere, goes through bind. bind checks twelve ids in a
 * fixed order and throws a NullPointerException naming the first one it cannot find. Once all are
 * found, the private constructor keeps them beside the root, which is cast to ConstraintLayout.
 * getRoot returns that root.
 */
package com.bytedance.edu.tutor.platform_photo_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.adapter.generalvision.view.GeneralVisionResultToolbar;
import com.bytedance.edu.tutor.im.common.CommonChatListContainer;
import com.bytedance.edu.tutor.imageviewer.core.photoView.PhotoView2;
import com.bytedance.edu.tutor.widget.BlurImageView;
import com.edu.tutor.guix.placeholder.TutorBaseEmptyView;
import com.edu.tutor.guix.view.DialogTopBarView;

/**
 * Only bind creates instances, and every field is final, so the views a binding holds never change
 * after it is built.
 */
public final class ActivityGeneralVisionResultBinding implements ViewBinding {
  /**
   * The cast in bind guarantees this is a ConstraintLayout; getRoot returns it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BlurImageView blurView;

  @NonNull
  public final LinearLayout bottomModeContainer;

  /**
   * Typed as plain View, so bind accepts any view type under this id, and callers must cast to use
   * anything beyond View methods.
   */
  @NonNull
  public final View bottomModeSelectorArrow;

  @NonNull
  public final ImageView bottomModeSelectorBg;

  @NonNull
  public final CoordinatorLayout bottomScrollBehavior;

  @NonNull
  public final TutorBaseEmptyView chatEmptyView;

  @NonNull
  public final PhotoView2 chatImage;

  @NonNull
  public final CommonChatListContainer chatListContainer;

  @NonNull
  public final FrameLayout flPlaceholder;

  @NonNull
  public final GeneralVisionResultToolbar layoutToolbar;

  @NonNull
  public final DialogTopBarView myTopbar;

  @NonNull
  public final AppCompatToggleButton toggleTabMode;

  /**
   * Stores the root and twelve views found by bind, in the same order as bind's argument list; it
   * does no lookups of its own.
   */
  private ActivityGeneralVisionResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull BlurImageView blurView, @NonNull LinearLayout bottomModeContainer,
      @NonNull View bottomModeSelectorArrow, @NonNull ImageView bottomModeSelectorBg,
      @NonNull CoordinatorLayout bottomScrollBehavior,
      @NonNull TutorBaseEmptyView chatEmptyView, @NonNull PhotoView2 chatImage,
      @NonNull CommonChatListContainer chatListContainer, @NonNull FrameLayout flPlaceholder,
      @NonNull GeneralVisionResultToolbar layoutToolbar, @NonNull DialogTopBarView myTopbar,
      @NonNull AppCompatToggleButton toggleTabMode) {
    this.rootView = rootView;
    this.blurView = blurView;
    this.bottomModeContainer = bottomModeContainer;
    this.bottomModeSelectorArrow = bottomModeSelectorArrow;
    this.bottomModeSelectorBg = bottomModeSelectorBg;
    this.bottomScrollBehavior = bottomScrollBehavior;
    this.chatEmptyView = chatEmptyView;
    this.chatImage = chatImage;
    this.chatListContainer = chatListContainer;
    this.flPlaceholder = flPlaceholder;
    this.layoutToolbar = layoutToolbar;
    this.myTopbar = myTopbar;
    this.toggleTabMode = toggleTabMode;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGeneralVisionResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching: the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGeneralVisionResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, because LayoutInflater would then return the parent rather than
    // the layout root. Passing the parent still lets it generate the root's layout params.
    View root = inflater.inflate(R.layout.activity_general_vision_result, parent, false);
    // Attaching here keeps bind working on the layout root; true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of this layout and a ConstraintLayout, or the final cast fails.
   */
  @NonNull
  public static ActivityGeneralVisionResultBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id, which names it in the error.
    int id;
    missingId: {
      // The generic findViewById casts to the declared type on assignment. A view present under
      // the id but of another type throws ClassCastException here, instead of reaching the
      // missing-view error.
      id = R.id.blur_view;
      BlurImageView blurView = rootView.findViewById(id);
      if (blurView == null) {
        break missingId;
      }

      // Lookups go in declaration order, and the first missing one ends the block, so only the
      // earliest absent id is ever reported.
      id = R.id.bottom_mode_container;
      LinearLayout bottomModeContainer = rootView.findViewById(id);
      if (bottomModeContainer == null) {
        break missingId;
      }

      id = R.id.bottom_mode_selector_arrow;
      View bottomModeSelectorArrow = rootView.findViewById(id);
      if (bottomModeSelectorArrow == null) {
        break missingId;
      }

      id = R.id.bottom_mode_selector_bg;
      ImageView bottomModeSelectorBg = rootView.findViewById(id);
      if (bottomModeSelectorBg == null) {
        break missingId;
      }

      id = R.id.bottom_scroll_behavior;
      CoordinatorLayout bottomScrollBehavior = rootView.findViewById(id);
      if (bottomScrollBehavior == null) {
        break missingId;
      }

      id = R.id.chat_empty_view;
      TutorBaseEmptyView chatEmptyView = rootView.findViewById(id);
      if (chatEmptyView == null) {
        break missingId;
      }

      id = R.id.chat_image;
      PhotoView2 chatImage = rootView.findViewById(id);
      if (chatImage == null) {
        break missingId;
      }

      id = R.id.chat_list_container;
      CommonChatListContainer chatListContainer = rootView.findViewById(id);
      if (chatListContainer == null) {
        break missingId;
      }

      id = R.id.fl_placeholder;
      FrameLayout flPlaceholder = rootView.findViewById(id);
      if (flPlaceholder == null) {
        break missingId;
      }

      id = R.id.layout_toolbar;
      GeneralVisionResultToolbar layoutToolbar = rootView.findViewById(id);
      if (layoutToolbar == null) {
        break missingId;
      }

      id = R.id.my_topbar;
      DialogTopBarView myTopbar = rootView.findViewById(id);
      if (myTopbar == null) {
        break missingId;
      }

      id = R.id.toggle_tab_mode;
      AppCompatToggleButton toggleTabMode = rootView.findViewById(id);
      if (toggleTabMode == null) {
        break missingId;
      }

      // Runs only when all twelve lookups found a view; a root of any type other than
      // ConstraintLayout throws ClassCastException here.
      return new ActivityGeneralVisionResultBinding((ConstraintLayout) rootView, blurView,
          bottomModeContainer, bottomModeSelectorArrow, bottomModeSelectorBg, bottomScrollBehavior,
          chatEmptyView, chatImage, chatListContainer, flPlaceholder, layoutToolbar, myTopbar,
          toggleTabMode);
    }
    // Only a break reaches this point, and id then holds the last id tried, which is the missing
    // one; getResourceName gives its full package:id/name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
