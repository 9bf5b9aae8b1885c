/*
 * Binds a LinearLayout-rooted view holding one TextView. bind looks up the text by ID under the
 * root and either returns the binding or throws naming that ID, and getRoot returns the
 * LinearLayout.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;

public final class ViewOralPracticeCorrectEncourageBinding implements ViewBinding {
  public final TextView encourageText;

  public final LinearLayout root;

  private ViewOralPracticeCorrectEncourageBinding(LinearLayout root, TextView encourageText) {
    this.root = root;
    this.encourageText = encourageText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static ViewOralPracticeCorrectEncourageBinding bind(@NonNull View rootView) {
    // With a single lookup, a failure can only name R.id.a2z; id is still set before the lookup so
    // the error path reads the same as in bindings with more views.
    int id;
    missingId: {
      id = R.id.a2z;
      TextView encourageText = rootView.findViewById(R.id.a2z);
      if (encourageText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after the text is found; any other root type throws
      // ClassCastException here.
      return new ViewOralPracticeCorrectEncourageBinding((LinearLayout) rootView, encourageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
