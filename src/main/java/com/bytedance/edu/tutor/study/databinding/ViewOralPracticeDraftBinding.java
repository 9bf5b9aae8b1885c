/*
 * Binds a view holding four ImageViews and a LinearLayout container, found by ID under a root of
 * any View type. bind checks the five IDs in order and throws with the resource name of the first
 * one missing. getRoot returns the root exactly as it was passed in, with no cast.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;

public final class ViewOralPracticeDraftBinding implements ViewBinding {
  public final LinearLayout container;

  public final ImageView firstIcon;

  public final ImageView fourthIcon;

  public final ImageView secondIcon;

  public final ImageView thirdIcon;

  /**
   * Kept as plain View rather than a specific layout class, so bind accepts a root of any class
   * and never casts it.
   */
  private final View rootView;

  /**
   * The four icon parameters share one type, so their order (first, second, third, fourth) must
   * match bind's call; a swapped pair still compiles.
   */
  private ViewOralPracticeDraftBinding(View rootView, ImageView firstIcon, ImageView secondIcon,
      ImageView thirdIcon, ImageView fourthIcon, LinearLayout container) {
    this.rootView = rootView;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.thirdIcon = thirdIcon;
    this.fourthIcon = fourthIcon;
    this.container = container;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOralPracticeDraftBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run first, second, third, fourth icon, then the container, and the first null
      // wins; with R.id.hp and R.id.hg both absent, for example, the message names R.id.hp.
      id = R.id.ho;
      ImageView firstIcon = rootView.findViewById(R.id.ho);
      if (firstIcon == null) {
        break missingId;
      }

      id = R.id.hp;
      ImageView secondIcon = rootView.findViewById(R.id.hp);
      if (secondIcon == null) {
        break missingId;
      }

      id = R.id.h9;
      ImageView thirdIcon = rootView.findViewById(R.id.h9);
      if (thirdIcon == null) {
        break missingId;
      }

      id = R.id.h_;
      ImageView fourthIcon = rootView.findViewById(R.id.h_);
      if (fourthIcon == null) {
        break missingId;
      }

      id = R.id.hg;
      LinearLayout container = rootView.findViewById(R.id.hg);
      if (container == null) {
        break missingId;
      }

      // The root is passed without a cast, so once all five lookups succeed, this step cannot fail
      // on the root's type.
      return new ViewOralPracticeDraftBinding(rootView, firstIcon, secondIcon, thirdIcon,
          fourthIcon, container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
