/*
 * Holds the views of the scan layout, each looked up by id once when a binding is built from an
 * inflated root. The inflate method always inflates without attaching, adds the root to the parent
 * itself only when asked, and then casts it to FrameLayout, so the layout's root must be a
 * FrameLayout.
 */
package com.ixlaren.photo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;

/** Binding of search_fragment_scan: the photo being searched, its progress, tip and close button. */
public final class SearchFragmentScanBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView scanImage;

  @NonNull
  public final ProgressBar scanProgress;

  @NonNull
  public final RelativeLayout scanRlBottomContainer;

  @NonNull
  public final TextView scanTip;

  private SearchFragmentScanBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    // The lookups search the whole tree under rootView; the fields are set here once and never
    // change.
    this.closeButton = rootView.findViewById(R.id.close_button);
    this.scanImage = rootView.findViewById(R.id.scan_image);
    this.scanProgress = rootView.findViewById(R.id.scan_progress);
    this.scanRlBottomContainer = rootView.findViewById(R.id.scan_rl_bottom_container);
    this.scanTip = rootView.findViewById(R.id.scan_tip);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchFragmentScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets it supply the root's layout params without attaching it
    // yet.
    View root = inflater.inflate(R.layout.search_fragment_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // getRoot returns this same root, so it is the view to put on screen.
    return new SearchFragmentScanBinding((FrameLayout) root);
  }
}
