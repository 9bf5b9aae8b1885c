/*
 * Binds the views of one inflated layout to typed final fields so callers reach them without
 * repeated lookups. inflate creates the hierarchy and hands it to bind. bind looks up ten child
 * views by ID, fails at the first missing one, and passes them all to the private constructor. The
 * object holds only these references, and getRoot returns the root ConstraintLayout.
 */
package com.ixlaren.photo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.camera.component.example.ExampleImageIndicator;
import com.bytedance.edu.tutor.camera.component.example.PhotoExampleViewPager;

public final class FragmentPhotoExampleV2Binding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ImageView leftImage;

  public final ImageView rightImage;

  public final FrameLayout leftContainer;

  public final FrameLayout rightContainer;

  /**
   * Looked up under R.id.hint, not under an ID named after the field.
   */
  public final TextView titleText;

  public final ExampleImageIndicator indicator;

  public final PhotoExampleViewPager viewPager;

  public final View layoutIndicator;

  public final View btnSubmit;

  public final ImageView ivClose;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private FragmentPhotoExampleV2Binding(ConstraintLayout rootView,
      ImageView leftImage, ImageView rightImage,
      FrameLayout leftContainer, FrameLayout rightContainer,
      TextView titleText, ExampleImageIndicator indicator,
      PhotoExampleViewPager viewPager, View layoutIndicator, View btnSubmit, ImageView ivClose) {
    this.rootView = rootView;
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.leftContainer = leftContainer;
    this.rightContainer = rightContainer;
    this.titleText = titleText;
    this.indicator = indicator;
    this.viewPager = viewPager;
    this.layoutIndicator = layoutIndicator;
    this.btnSubmit = btnSubmit;
    this.ivClose = ivClose;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * The inflater gets parent but false for attaching, so the root receives layout parameters from
   * parent while staying detached. It is added by hand only when attachToParent is true, and in
   * that case parent must not be null.
   */
  public static FragmentPhotoExampleV2Binding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131624186, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup stores its ID in id before searching, so when a view is null the break leaves id
   * holding that view's ID and the error names it. For example, if left_image exists but
   * right_image does not, the message carries right_image's resource name. rootView must be a
   * ConstraintLayout and each found view must match its cast, or a ClassCastException is raised
   * instead.
   */
  public static FragmentPhotoExampleV2Binding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.left_image;
      ImageView leftImage = (ImageView) rootView.findViewById(id);
      if (leftImage == null) {
        break missingId;
      }

      id = R.id.right_image;
      ImageView rightImage = (ImageView) rootView.findViewById(id);
      if (rightImage == null) {
        break missingId;
      }

      id = R.id.left_container;
      FrameLayout leftContainer = (FrameLayout) rootView.findViewById(id);
      if (leftContainer == null) {
        break missingId;
      }

      id = R.id.right_container;
      FrameLayout rightContainer = (FrameLayout) rootView.findViewById(id);
      if (rightContainer == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView titleText = (TextView) rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.indicator;
      ExampleImageIndicator indicator = (ExampleImageIndicator) rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.view_pager;
      PhotoExampleViewPager viewPager = (PhotoExampleViewPager) rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.layout_indicator;
      View layoutIndicator = rootView.findViewById(id);
      if (layoutIndicator == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      View btnSubmit = rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = (ImageView) rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; the root is cast here, after the child checks.
      return new FragmentPhotoExampleV2Binding((ConstraintLayout) rootView, leftImage, rightImage,
          leftContainer, rightContainer, titleText, indicator, viewPager, layoutIndicator, btnSubmit, ivClose);
    }
    // Only reachable through a break, so id is always the ID of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
