/*
 * Binds one item layout whose root is a ConstraintLayout holding a single speed_text TextView.
 * inflate builds the item detached, appends it to a parent if asked, then passes it to bind. bind
 * casts the root, resolves speed_text, and either returns the binding or throws a
 * NullPointerException naming the missing id.
 */
package com.bytedance.edu.tutor.livetutor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;

public final class LivetutorSettingsSpeedItemLayoutV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, exposed publicly; bind fills both from the single cast of the
   * root.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView speedText;

  private LivetutorSettingsSpeedItemLayoutV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout root, @NonNull TextView speedText) {
    this.rootView = rootView;
    this.root = root;
    this.speedText = speedText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LivetutorSettingsSpeedItemLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets parent supply layout params only; attachToParent true needs
    // a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.livetutor_settings_speed_item_layout_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LivetutorSettingsSpeedItemLayoutV2Binding bind(@NonNull View rootView) {
    // The cast runs before any id lookup, so a root of another class throws ClassCastException
    // instead of the missing-id error.
    ConstraintLayout root = (ConstraintLayout) rootView;

    int id;
    missingId: {
      id = R.id.speed_text;
      TextView speedText = ViewBindings.findChildViewById(rootView, id);
      if (speedText == null) {
        break missingId;
      }

      return new LivetutorSettingsSpeedItemLayoutV2Binding((ConstraintLayout) rootView, root,
          speedText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
