/*
 * Binds a layout with a guide image and its text under a RelativeLayout root. inflate creates the
 * views and calls bind, which requires both children and throws a NullPointerException naming the
 * first absent ID.
 */
package com.ixlaren.photo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;

public final class ItemGuideImageBinding implements ViewBinding {
  public final RelativeLayout rootView;

  public final ImageView guideImage;

  public final TextView guideText;

  private ItemGuideImageBinding(RelativeLayout rootView, ImageView guideImage,
      TextView guideText) {
    this.rootView = rootView;
    this.guideImage = guideImage;
    this.guideText = guideText;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * The root joins parent only when attachToParent is true, and parent must then be non-null.
   */
  public static ItemGuideImageBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131624295, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout. guide_image is checked before guide_text, so it is the one
   * named when both are missing.
   */
  public static ItemGuideImageBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.guide_image;
      ImageView guideImage = (ImageView) rootView.findViewById(id);
      if (guideImage == null) {
        break missingId;
      }

      id = R.id.guide_text;
      TextView guideText = (TextView) rootView.findViewById(id);
      if (guideText == null) {
        break missingId;
      }

      return new ItemGuideImageBinding((RelativeLayout) rootView, guideImage, guideText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
