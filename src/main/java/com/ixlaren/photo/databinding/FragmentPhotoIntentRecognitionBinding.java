/*
 * Wraps an inflated layout that holds a scanning view and a hint text, and checks that both exist
 * when bound. inflate builds the hierarchy and delegates to bind, which also accepts a view
 * inflated elsewhere.
 */
package com.ixlaren.photo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.ixlaren.photo.scan.EdgeScanningView;

public final class FragmentPhotoIntentRecognitionBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final EdgeScanningView scanningView;

  public final TextView hintText;

  private FragmentPhotoIntentRecognitionBinding(ConstraintLayout rootView,
      EdgeScanningView scanningView, TextView hintText) {
    this.rootView = rootView;
    this.scanningView = scanningView;
    this.hintText = hintText;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Attaches to parent only after inflation and only when asked; parent must be non-null in that
   * case.
   */
  public static FragmentPhotoIntentRecognitionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131624187, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks scanningView first, so if both views are absent the exception reports
   * R.id.scanningView. A root that is not a ConstraintLayout raises ClassCastException after both
   * lookups.
   */
  public static FragmentPhotoIntentRecognitionBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.scanningView;
      EdgeScanningView scanningView = (EdgeScanningView) rootView.findViewById(id);
      if (scanningView == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = (TextView) rootView.findViewById(id);
      if (hintText == null) {
        break missingId;
      }

      return new FragmentPhotoIntentRecognitionBinding((ConstraintLayout) rootView, scanningView,
          hintText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
