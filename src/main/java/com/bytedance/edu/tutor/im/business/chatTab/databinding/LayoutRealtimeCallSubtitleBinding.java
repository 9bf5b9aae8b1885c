/*
 * Binds a subtitle panel whose views are inflated straight into a caller's parent. inflate
 * attaches the layout to parent and binds against parent itself, so getRoot returns that parent.
 * bind then finds the placeholder view, the subtitle RecyclerView and the subtitle TextView in
 * that order. It stops at the first one that is missing and reports its resource name.
 */
package com.bytedance.edu.tutor.im.business.chatTab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;

public final class LayoutRealtimeCallSubtitleBinding implements ViewBinding {
  /**
   * Holds whichever view bind was given; after inflate, this is the parent passed in, not a view
   * created by the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final View placeholderView;

  @NonNull
  public final RecyclerView subtitleList;

  @NonNull
  public final TextView subtitleText;

  private LayoutRealtimeCallSubtitleBinding(@NonNull View rootView,
      @NonNull View placeholderView, @NonNull RecyclerView subtitleList,
      @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.placeholderView = placeholderView;
    this.subtitleList = subtitleList;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRealtimeCallSubtitleBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, which is why the binding is
    // built over parent rather than over a returned child.
    inflater.inflate(2131624330, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutRealtimeCallSubtitleBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, used in the error message when it is missing.
    int id;
    // Lookups run in a fixed order. If, say, subtitle_list is absent, id still holds its id, so
    // the error names subtitle_list.
    missingId: {
      id = R.id.subtitle_place_holder_view;
      View placeholderView = rootView.findViewById(id);
      if (placeholderView == null) {
        break missingId;
      }

      id = R.id.subtitle_list;
      RecyclerView subtitleList = rootView.findViewById(id);
      if (subtitleList == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      // No cast is applied to the root, so any View type is accepted as rootView.
      return new LayoutRealtimeCallSubtitleBinding(rootView, placeholderView, subtitleList,
          subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
