/*
 * Binds a one-view layout whose root is itself a MarkdownTextView, so getRoot and labelText return
 * the same object.
 */
package com.bytedance.edu.tutor.solution.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.edu.ev.latex.android.markdown.MarkdownTextView;

public final class ItemWrongBookLabelChipBinding implements ViewBinding {
  @NonNull
  private final MarkdownTextView rootView;

  @NonNull
  public final MarkdownTextView labelText;

  private ItemWrongBookLabelChipBinding(@NonNull MarkdownTextView rootView,
      @NonNull MarkdownTextView labelText) {
    this.rootView = rootView;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public MarkdownTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWrongBookLabelChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, since the view is added to it directly.
    View root = inflater.inflate(R.layout.item_wrong_book_label_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWrongBookLabelChipBinding bind(@NonNull View rootView) {
    // The explicit check makes a null root fail with an NPE naming rootView before any cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup happens here; the root is cast directly, so any other root type throws
    // ClassCastException.
    MarkdownTextView labelText = (MarkdownTextView) rootView;

    return new ItemWrongBookLabelChipBinding((MarkdownTextView) rootView, labelText);
  }
}
