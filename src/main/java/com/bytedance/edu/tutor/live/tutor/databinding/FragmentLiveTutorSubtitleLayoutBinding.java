/*
 * Holds typed references to the views of the live subtitle layout, whose root must be a
 * ConstraintLayout. inflate inflates the layout without attaching, adds it to parent if asked,
 * then hands the root to bind. bind finds seven required children by id and throws a
 * NullPointerException naming the first one missing. contentLayout is the root itself, and topMask
 * is looked up last and stays null when the layout lacks it.
 */
package com.bytedance.edu.tutor.live.tutor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;

public final class FragmentLiveTutorSubtitleLayoutBinding implements ViewBinding {
    // The fade over the list top, shown while the list can scroll up; looked up by name.
    public View topMask;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final View divider;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final RecyclerView subtitleList;

  @NonNull
  public final FrameLayout listContainer;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final View loadingView;

  @NonNull
  public final TextView titleText;

  /**
   * Private, so bind is the only way to build an instance, and every final field is then non-null.
   */
  private FragmentLiveTutorSubtitleLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout container, @NonNull View divider,
      @NonNull ConstraintLayout contentLayout, @NonNull RecyclerView subtitleList,
      @NonNull FrameLayout listContainer, @NonNull TextView emptyText, @NonNull View loadingView,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.container = container;
    this.divider = divider;
    this.contentLayout = contentLayout;
    this.subtitleList = subtitleList;
    this.listContainer = listContainer;
    this.emptyText = emptyText;
    this.loadingView = loadingView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiveTutorSubtitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind sees this layout's own root; when attachToParent is true, parent
    // must be non-null, since addView is then called on it.
    View root = inflater.inflate(2131624180, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiveTutorSubtitleLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so after a break id holds the missing view's id; the
    // checks run in the order titleText, container, divider, subtitleList, listContainer,
    // emptyText, loadingView.
    missingId: {
      id = R.id.e7;
      TextView titleText = rootView.findViewById(R.id.e7);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.c2k;
      FrameLayout container = rootView.findViewById(R.id.c2k);
      if (container == null) {
        break missingId;
      }

      id = R.id.g4;
      View divider = rootView.findViewById(R.id.g4);
      if (divider == null) {
        break missingId;
      }

      // The root serves as contentLayout; a root of another type makes this cast throw
      // ClassCastException.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.aus;
      RecyclerView subtitleList = rootView.findViewById(R.id.aus);
      if (subtitleList == null) {
        break missingId;
      }

      id = R.id.aut;
      FrameLayout listContainer = rootView.findViewById(R.id.aut);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.axv;
      TextView emptyText = rootView.findViewById(R.id.axv);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.azu;
      View loadingView = rootView.findViewById(R.id.azu);
      if (loadingView == null) {
        break missingId;
      }
      FragmentLiveTutorSubtitleLayoutBinding binding = new FragmentLiveTutorSubtitleLayoutBinding((ConstraintLayout) rootView, container,
          divider, contentLayout, subtitleList, listContainer, emptyText, loadingView, titleText);
      // Optional, so a missing view leaves the field null instead of failing the bind.
      binding.topMask = rootView.findViewById(R.id.live_tutor_subtitle_top_mask);
      return binding;
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, such as one ending in "id/e7" when titleText is
    // missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
