/*
 * Binds a row layout whose FrameLayout root holds a MarkdownTextView and an inner FrameLayout,
 * giving typed access to both. inflate builds the view tree and hands it to bind. bind looks each
 * child up by id in a fixed order and fails fast, naming the resource of the first view it cannot
 * find.
 */
package com.bytedance.edu.tutor.im.business.chatTab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.edu.ev.latex.android.markdown.MarkdownTextView;

public final class ItemRecyclerAsrBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final MarkdownTextView markdownText;

  @NonNull
  public final FrameLayout frameContainer;

  private ItemRecyclerAsrBinding(@NonNull FrameLayout rootView,
      @NonNull MarkdownTextView markdownText, @NonNull FrameLayout frameContainer) {
    this.rootView = rootView;
    this.markdownText = markdownText;
    this.frameContainer = frameContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecyclerAsrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the row's own root, and the caller decides
    // whether to add it. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(2131624298, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecyclerAsrBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, used in the error message when it is missing.
    int id;
    // The labeled block sends every failed lookup to one shared error path. id keeps the last id
    // tried, so a missing frame_container reports that name rather than markdown_text.
    missingId: {
      id = R.id.markdown_text;
      MarkdownTextView markdownText = rootView.findViewById(id);
      if (markdownText == null) {
        break missingId;
      }

      id = R.id.frame_container;
      FrameLayout frameContainer = rootView.findViewById(id);
      if (frameContainer == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout; any other root type throws
      // ClassCastException.
      return new ItemRecyclerAsrBinding((FrameLayout) rootView, markdownText, frameContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
