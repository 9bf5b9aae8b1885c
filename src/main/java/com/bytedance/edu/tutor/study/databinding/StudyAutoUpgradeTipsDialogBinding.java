/*
 * Binds a dialog layout whose LinearLayout root holds a status image, a TutorButton, a
 * SimpleDrawViewWrapper, and title and message text views. The one-argument inflate delegates to
 * the three-argument form with no parent, which inflates the layout resource and passes the root
 * to bind. bind resolves the five children in order and fails on the first missing one with a
 * NullPointerException that names it. The root is stored as both rootView and bodyLl.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper;
import com.edu.tutor.guix.button.TutorButton;

public final class StudyAutoUpgradeTipsDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView statusIv;

  @NonNull
  public final TutorButton confirmBtn;

  @NonNull
  public final LinearLayout bodyLl;

  @NonNull
  public final SimpleDrawViewWrapper drawView;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TextView messageTv;

  private StudyAutoUpgradeTipsDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView statusIv, @NonNull TutorButton confirmBtn,
      @NonNull LinearLayout bodyLl, @NonNull SimpleDrawViewWrapper drawView,
      @NonNull TextView titleTv, @NonNull TextView messageTv) {
    this.rootView = rootView;
    this.statusIv = statusIv;
    this.confirmBtn = confirmBtn;
    this.bodyLl = bodyLl;
    this.drawView = drawView;
    this.titleTv = titleTv;
    this.messageTv = messageTv;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static StudyAutoUpgradeTipsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout params from a parent, and false keeps
    // addView from running.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StudyAutoUpgradeTipsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout params, and attachment happens through the addView below, which
    // needs a non-null parent.
    View root = inflater.inflate(2131624656, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StudyAutoUpgradeTipsDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.hp;
      ImageView statusIv = rootView.findViewById(R.id.hp);
      if (statusIv == null) {
        break missingId;
      }

      id = R.id.h5;
      TutorButton confirmBtn = rootView.findViewById(R.id.h5);
      if (confirmBtn == null) {
        break missingId;
      }

      // bodyLl is the root cast, taken partway through the sequence; a non-LinearLayout root
      // throws ClassCastException here, after statusIv and confirmBtn were found but before
      // drawView is checked.
      LinearLayout bodyLl = (LinearLayout) rootView;

      id = 2131428695;
      SimpleDrawViewWrapper drawView = rootView.findViewById(2131428695);
      if (drawView == null) {
        break missingId;
      }

      id = R.id.a36;
      TextView titleTv = rootView.findViewById(R.id.a36);
      if (titleTv == null) {
        break missingId;
      }

      id = 2131430204;
      TextView messageTv = rootView.findViewById(2131430204);
      if (messageTv == null) {
        break missingId;
      }

      // bodyLl is passed twice because rootView and bodyLl name the same LinearLayout.
      return new StudyAutoUpgradeTipsDialogBinding(bodyLl, statusIv, confirmBtn, bodyLl,
          drawView, titleTv, messageTv);
    }
    // For example, if titleTv is missing, id was last set to R.id.a36 before the break, so that
    // resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
