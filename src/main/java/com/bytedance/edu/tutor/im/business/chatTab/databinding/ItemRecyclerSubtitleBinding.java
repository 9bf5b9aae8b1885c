/*
 * Binds a subtitle row whose FrameLayout root holds a MarkdownTextView and an ImageView icon.
 * inflate creates the tree detached, optionally adds it to the parent, then calls bind. bind
 * resolves markdown_text and then icon, and returns a binding only when both exist.
 */
package com.bytedance.edu.tutor.im.business.chatTab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.edu.ev.latex.android.markdown.MarkdownTextView;

public final class ItemRecyclerSubtitleBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final MarkdownTextView markdownText;

  @NonNull
  public final ImageView icon;

  private ItemRecyclerSubtitleBinding(@NonNull FrameLayout rootView,
      @NonNull MarkdownTextView markdownText, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.markdownText = markdownText;
    this.icon = icon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecyclerSubtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attach and adding the view afterwards means bind receives the row's own
    // root, not the parent.
    View root = inflater.inflate(2131624299, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecyclerSubtitleBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, used in the error message when it is missing.
    int id;
    // On a failed lookup, control breaks out of this block. id then holds the view that was
    // missing, and the error message reports it by resource name.
    missingId: {
      id = R.id.markdown_text;
      MarkdownTextView markdownText = rootView.findViewById(id);
      if (markdownText == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so binding any other root type throws.
      return new ItemRecyclerSubtitleBinding((FrameLayout) rootView, markdownText, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
