/*
 * Binds the chapter progress view into a parent supplied by the caller. inflate adds the layout's
 * content to that parent and then binds against the parent itself, so getRoot returns the parent
 * rather than a new view. bind checks seven required children: three dividers, an icon, a
 * container, a RecyclerView list and a title. It throws NullPointerException naming the first
 * absent id.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;

public final class AilessonChapterProgressViewBinding implements ViewBinding {
  /**
   * Held as a plain View because in the inflate path this is the caller's parent, whose concrete
   * type is not fixed here.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final RecyclerView chapterList;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final View middleDivider;

  @NonNull
  public final LinearLayout progressContainer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View topDivider;

  private AilessonChapterProgressViewBinding(@NonNull View rootView, @NonNull View bottomDivider,
      @NonNull RecyclerView chapterList, @NonNull ImageView iconImage,
      @NonNull View middleDivider, @NonNull LinearLayout progressContainer,
      @NonNull TextView titleText, @NonNull View topDivider) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.chapterList = chapterList;
    this.iconImage = iconImage;
    this.middleDivider = middleDivider;
    this.progressContainer = progressContainer;
    this.titleText = titleText;
    this.topDivider = topDivider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * parent is required here because it serves as both the inflation target and the root of the
   * returned binding.
   */
  @NonNull
  public static AilessonChapterProgressViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails at once with the message "parent" rather than somewhere inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null parent attaches the inflated content to that
    // parent.
    inflater.inflate(R.layout.ailesson_chapter_progress_view, parent);
    // Binding against parent works because the inflated children now sit beneath it.
    return bind(parent);
  }

  @NonNull
  public static AilessonChapterProgressViewBinding bind(@NonNull View rootView) {
    // Required children are looked up in layout order; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.middle_divider;
      View middleDivider = ViewBindings.findChildViewById(rootView, id);
      if (middleDivider == null) {
        break missingId;
      }

      id = R.id.top_divider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      // iconImage and titleText come from progress_icon_image and progress_title_text, so the
      // field names do not match their ids.
      id = R.id.progress_icon_image;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.progress_container;
      LinearLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.chapter_list;
      RecyclerView chapterList = ViewBindings.findChildViewById(rootView, id);
      if (chapterList == null) {
        break missingId;
      }

      id = R.id.progress_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // No cast is applied to the root, so bind accepts any View type as the root.
      return new AilessonChapterProgressViewBinding(rootView, bottomDivider, chapterList, iconImage,
          middleDivider, progressContainer, titleText, topDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
