/*
 * Binds the views of the activity_general_vision_prompt layout to typed final fields, so callers
 * reach them without their own lookups. Either inflate overload builds the view tree and passes
 * its root to bind. bind finds each required child by id in a fixed order and throws a
 * NullPointerException naming the first id it cannot find. On success, the private constructor
 * stores the root, cast to ConstraintLayout, with the fourteen children, and getRoot returns that
 * root for use as content or as a child of a container.
 */
package com.bytedance.edu.tutor.platform_photo_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.im.common.CommonChatInputContainer;

/**
 * All fields are final and set once by the private constructor, which only bind calls, so an
 * instance always holds views from one inflated tree.
 */
public final class ActivityGeneralVisionPromptBinding implements ViewBinding {
  /**
   * Typed ConstraintLayout because bind casts the inflated root to that type; getRoot returns this
   * same object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnFavorite;

  @NonNull
  public final FrameLayout chatInputContainerV2;

  /**
   * One of two CommonChatInputContainer fields, the other being generalVisionPromptInput; they
   * come from different ids, so each refers to its own view in the tree.
   */
  @NonNull
  public final CommonChatInputContainer chatInputContainer;

  @NonNull
  public final RecyclerView messageList;

  @NonNull
  public final ImageView rightBtn4;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView firstImageView;

  @NonNull
  public final ImageView generalVisionPromptImage;

  @NonNull
  public final RecyclerView generalVisionPromptList;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final CommonChatInputContainer generalVisionPromptInput;

  @NonNull
  public final TextView generalVisionPromptSend;

  /**
   * Receives views that bind has already found; it does no lookups itself, so adding a view takes
   * a new parameter here and a matching check in bind.
   */
  private ActivityGeneralVisionPromptBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomContainer, @NonNull ImageView btnBack,
      @NonNull ImageView btnFavorite, @NonNull FrameLayout chatInputContainerV2,
      @NonNull CommonChatInputContainer chatInputContainer, @NonNull RecyclerView messageList,
      @NonNull ImageView rightBtn4, @NonNull FrameLayout frameLayout,
      @NonNull ImageView firstImageView, @NonNull ImageView generalVisionPromptImage,
      @NonNull RecyclerView generalVisionPromptList, @NonNull LinearLayout linearLayout,
      @NonNull CommonChatInputContainer generalVisionPromptInput,
      @NonNull TextView generalVisionPromptSend) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.btnBack = btnBack;
    this.btnFavorite = btnFavorite;
    this.chatInputContainerV2 = chatInputContainerV2;
    this.chatInputContainer = chatInputContainer;
    this.messageList = messageList;
    this.rightBtn4 = rightBtn4;
    this.frameLayout = frameLayout;
    this.firstImageView = firstImageView;
    this.generalVisionPromptImage = generalVisionPromptImage;
    this.generalVisionPromptList = generalVisionPromptList;
    this.linearLayout = linearLayout;
    this.generalVisionPromptInput = generalVisionPromptInput;
    this.generalVisionPromptSend = generalVisionPromptSend;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container, which suits
   * handing getRoot straight to an activity as its content.
   */
  @NonNull
  public static ActivityGeneralVisionPromptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGeneralVisionPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false because with true LayoutInflater returns the parent
    // instead of the layout root, and bind would then search from the wrong view. The parent is
    // still passed so the root's layout params are generated from it.
    View root = inflater.inflate(R.layout.activity_general_vision_prompt, parent, false);
    // Attaching after inflation keeps the binding rooted at the layout. A caller passing true must
    // also pass a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also binds a tree inflated elsewhere; rootView must be this layout's root and must be a
   * ConstraintLayout.
   */
  @NonNull
  public static ActivityGeneralVisionPromptBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id, which names it in the error.
    int id;
    missingId: {
      // Checks run top to bottom and stop at the first missing view. If btn_back and message_list
      // were both absent, the error would name only btn_back.
      id = R.id.bottom_container;
      LinearLayout bottomContainer = rootView.findViewById(id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_favorite;
      ImageView btnFavorite = rootView.findViewById(id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.chat_input_container_v2;
      FrameLayout chatInputContainerV2 = rootView.findViewById(id);
      if (chatInputContainerV2 == null) {
        break missingId;
      }

      id = R.id.chat_input_container;
      CommonChatInputContainer chatInputContainer = rootView.findViewById(id);
      if (chatInputContainer == null) {
        break missingId;
      }

      id = R.id.message_list;
      RecyclerView messageList = rootView.findViewById(id);
      if (messageList == null) {
        break missingId;
      }

      id = R.id.right_btn_4;
      ImageView rightBtn4 = rootView.findViewById(id);
      if (rightBtn4 == null) {
        break missingId;
      }

      id = R.id.frame_layout;
      FrameLayout frameLayout = rootView.findViewById(id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.first_image_view;
      ImageView firstImageView = rootView.findViewById(id);
      if (firstImageView == null) {
        break missingId;
      }

      id = R.id.general_vision_prompt_image;
      ImageView generalVisionPromptImage = rootView.findViewById(id);
      if (generalVisionPromptImage == null) {
        break missingId;
      }

      id = R.id.general_vision_prompt_list;
      RecyclerView generalVisionPromptList = rootView.findViewById(id);
      if (generalVisionPromptList == null) {
        break missingId;
      }

      id = R.id.linear_layout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.general_vision_prompt_input;
      CommonChatInputContainer generalVisionPromptInput = rootView.findViewById(id);
      if (generalVisionPromptInput == null) {
        break missingId;
      }

      id = R.id.general_vision_prompt_send;
      TextView generalVisionPromptSend = rootView.findViewById(id);
      if (generalVisionPromptSend == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a ConstraintLayout; it runs only
      // after all fourteen lookups have succeeded.
      return new ActivityGeneralVisionPromptBinding((ConstraintLayout) rootView, bottomContainer,
          btnBack, btnFavorite, chatInputContainerV2, chatInputContainer, messageList, rightBtn4,
          frameLayout, firstImageView, generalVisionPromptImage, generalVisionPromptList,
          linearLayout, generalVisionPromptInput, generalVisionPromptSend);
    }
    // Reached only through a break, with id still holding the id that failed. getResourceName
    // turns it into the package:id/name form, so the message ends with something like
    // id/btn_favorite.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
