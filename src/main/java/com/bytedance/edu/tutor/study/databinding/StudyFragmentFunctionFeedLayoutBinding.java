/*
 * Holds typed references to the views of a layout rooted at a CoordinatorLayout that contains an
 * AppBarLayout, a ScaleGifImageView, a ScaleBezierMaskView and a RecyclerView. The static bind
 * method looks up each child by ID under a given root view, in a fixed order. It either builds the
 * binding from the found views or throws an exception naming the first ID that was not found.
 * getRoot returns the root that the binding was built from.
 */
package com.bytedance.edu.tutor.study.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.google.android.material.appbar.AppBarLayout;
import com.jalmeria.study.ad.ScaleBezierMaskView;
import com.jalmeria.study.ad.ScaleGifImageView;

public final class StudyFragmentFunctionFeedLayoutBinding implements ViewBinding {
  public final AppBarLayout appBarLayout;

  /**
   * Same object as root, because bind passes the cast root view for both parameters.
   */
  public final CoordinatorLayout coordinator;

  public final ScaleGifImageView gifImage;

  public final ScaleBezierMaskView maskView;

  public final RecyclerView recyclerView;

  public final CoordinatorLayout root;

  private StudyFragmentFunctionFeedLayoutBinding(CoordinatorLayout root, AppBarLayout appBarLayout,
      ScaleGifImageView gifImage, ScaleBezierMaskView maskView, RecyclerView recyclerView,
      CoordinatorLayout coordinator) {
    this.root = root;
    this.appBarLayout = appBarLayout;
    this.gifImage = gifImage;
    this.maskView = maskView;
    this.recyclerView = recyclerView;
    this.coordinator = coordinator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static StudyFragmentFunctionFeedLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the lookup in progress, so after a break out of this labelled
    // block the exception can name the view that was missing.
    missingId: {
      id = R.id.eg;
      // findViewById is generic, so its result is cast to the local's type on assignment; a view
      // of the wrong class under this ID throws ClassCastException instead of reaching the null
      // check.
      AppBarLayout appBarLayout = rootView.findViewById(R.id.eg);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.fn;
      ScaleGifImageView gifImage = rootView.findViewById(R.id.fn);
      if (gifImage == null) {
        break missingId;
      }

      id = R.id.fw;
      ScaleBezierMaskView maskView = rootView.findViewById(R.id.fw);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.yt;
      RecyclerView recyclerView = rootView.findViewById(R.id.yt);
      if (recyclerView == null) {
        break missingId;
      }

      // Runs only after all four lookups succeed; the cast throws ClassCastException if the root
      // is not a CoordinatorLayout.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      return new StudyFragmentFunctionFeedLayoutBinding((CoordinatorLayout) rootView, appBarLayout,
          gifImage, maskView, recyclerView, coordinator);
    }
    // Reached only by a break. For example, if the R.id.fw lookup returns null, id equals R.id.fw,
    // the R.id.yt lookup is never tried, and the message ends with R.id.fw's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
