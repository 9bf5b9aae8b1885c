/*
 * Binds the continue-button layout, which is inflated straight into a given parent. No view of its
 * own becomes the root, so getRoot returns that parent. bind needs continueButton, continueText
 * and mask, found by id in that order, and throws a NullPointerException naming the first missing
 * one.
 */
package com.bytedance.edu.tutor.live.tutor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.edu.venus.ShapeLinearLayout;

import java.util.Objects;

public final class LiveTutorActionContinueBtnLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ShapeLinearLayout continueButton;

  @NonNull
  public final TextView continueText;

  @NonNull
  public final View mask;

  private LiveTutorActionContinueBtnLayoutBinding(@NonNull View rootView,
      @NonNull ShapeLinearLayout continueButton, @NonNull TextView continueText, @NonNull View mask) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.continueText = continueText;
    this.mask = mask;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveTutorActionContinueBtnLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails at once with a NullPointerException whose message is "parent" when no parent is given.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the layout's views to parent, so its return value is not
    // needed.
    inflater.inflate(2131624352, parent);
    // Binding the parent lets the lookups search the views just added to it.
    return bind(parent);
  }

  @NonNull
  public static LiveTutorActionContinueBtnLayoutBinding bind(@NonNull View rootView) {
    // Each check sets id before searching, so after a break id names the missing view.
    int id;
    missingId: {
      id = R.id.ot;
      ShapeLinearLayout continueButton = rootView.findViewById(R.id.ot);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.ou;
      TextView continueText = rootView.findViewById(R.id.ou);
      if (continueText == null) {
        break missingId;
      }

      id = R.id.cp1;
      View mask = rootView.findViewById(R.id.cp1);
      if (mask == null) {
        break missingId;
      }

      return new LiveTutorActionContinueBtnLayoutBinding(rootView, continueButton, continueText,
          mask);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
