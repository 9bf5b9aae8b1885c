/*
 * Binds a guide layout of three images, a title, an arrow, a container and a hint into final
 * fields. bind finds each child by ID, stops at the first missing one with a NullPointerException
 * that names it, and otherwise builds the binding through the private constructor. inflate is a
 * shortcut that inflates and then binds.
 */
package com.ixlaren.photo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;

public final class FragmentPhotoRealGuideBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ImageView firstImage;

  public final ImageView secondImage;

  public final ImageView thirdImage;

  /**
   * Refers to the same object as rootView, since bind passes the root for both parameters.
   */
  public final ConstraintLayout guideLayout;

  public final TextView titleText;

  public final AppCompatImageView arrowImage;

  public final FrameLayout frameContainer;

  public final TextView hintText;

  private FragmentPhotoRealGuideBinding(ConstraintLayout rootView,
      ImageView firstImage, ImageView secondImage, ImageView thirdImage,
      ConstraintLayout guideLayout, TextView titleText,
      AppCompatImageView arrowImage, FrameLayout frameContainer,
      TextView hintText) {
    this.rootView = rootView;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.guideLayout = guideLayout;
    this.titleText = titleText;
    this.arrowImage = arrowImage;
    this.frameContainer = frameContainer;
    this.hintText = hintText;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static FragmentPhotoRealGuideBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates detached, then adds the root to parent only if attachToParent is true; parent must
    // be non-null then.
    View root = inflater.inflate(2131624188, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentPhotoRealGuideBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.first_image;
      ImageView firstImage = (ImageView) rootView.findViewById(id);
      if (firstImage == null) {
        break missingId;
      }

      // secondImage is looked up under R.id.left_image, and frameContainer below under
      // R.id.left_container.
      id = R.id.left_image;
      ImageView secondImage = (ImageView) rootView.findViewById(id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.third_image;
      ImageView thirdImage = (ImageView) rootView.findViewById(id);
      if (thirdImage == null) {
        break missingId;
      }

      // The root layout itself is also exposed as the guide layout.
      ConstraintLayout guideLayout = (ConstraintLayout) rootView;

      // Because the root cast happens before this lookup, a root of another type fails with
      // ClassCastException even when later views are missing.
      id = R.id.title_text;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.top_arrow;
      AppCompatImageView arrowImage = (AppCompatImageView) rootView.findViewById(id);
      if (arrowImage == null) {
        break missingId;
      }

      id = R.id.left_container;
      FrameLayout frameContainer = (FrameLayout) rootView.findViewById(id);
      if (frameContainer == null) {
        break missingId;
      }

      // Last check: if only hint is absent, the exception names R.id.hint after all six earlier
      // lookups have succeeded.
      id = R.id.hint;
      TextView hintText = (TextView) rootView.findViewById(id);
      if (hintText == null) {
        break missingId;
      }

      return new FragmentPhotoRealGuideBinding(guideLayout, firstImage, secondImage,
          thirdImage, guideLayout, titleText, arrowImage, frameContainer, hintText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
