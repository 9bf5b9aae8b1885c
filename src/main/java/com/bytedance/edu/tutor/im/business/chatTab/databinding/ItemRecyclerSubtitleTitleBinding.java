/*
 * Binds a title row made of a FrameLayout root and one TextView. inflate creates the row,
 * optionally attaches it, and passes it to bind. bind resolves title_text and, if it is absent,
 * throws with that id's resource name.
 */
package com.bytedance.edu.tutor.im.business.chatTab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;

public final class ItemRecyclerSubtitleTitleBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView titleText;

  private ItemRecyclerSubtitleTitleBinding(@NonNull FrameLayout rootView,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecyclerSubtitleTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding the view manually keeps the returned view as the row root
    // rather than the parent.
    View root = inflater.inflate(2131624301, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecyclerSubtitleTitleBinding bind(@NonNull View rootView) {
    // id holds the looked-up view id, used in the error message when it is missing.
    int id;
    // With a single lookup the labeled block has two outcomes: break leads to the error path, and
    // normal flow returns the binding.
    missingId: {
      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // Requires the root to be a FrameLayout, else the cast throws.
      return new ItemRecyclerSubtitleTitleBinding((FrameLayout) rootView, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
