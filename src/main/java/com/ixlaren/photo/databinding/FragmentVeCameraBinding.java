/*
 * Binds a camera layout that holds a SurfaceView, a document scan container and a Guideline.
 * inflate creates the views and calls bind, which checks the three IDs in order and throws a
 * NullPointerException naming the first missing one. getRoot returns the root ConstraintLayout.
 */
package com.ixlaren.photo.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.camera.doc_scanner.DocumentScanContainerView;

public final class FragmentVeCameraBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final SurfaceView cameraSurface;

  public final DocumentScanContainerView scanContainer;

  /**
   * A Guideline is a ConstraintLayout helper used as a positioning anchor; it is required here
   * even though it draws nothing.
   */
  public final Guideline guideline;

  private FragmentVeCameraBinding(ConstraintLayout rootView,
      SurfaceView cameraSurface, DocumentScanContainerView scanContainer,
      Guideline guideline) {
    this.rootView = rootView;
    this.cameraSurface = cameraSurface;
    this.scanContainer = scanContainer;
    this.guideline = guideline;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  /**
   * Passing true for attachToParent needs a non-null parent, since the root is added with
   * parent.addView after inflation.
   */
  public static FragmentVeCameraBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131624191, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The order of lookups decides the reported ID: a missing camera_surface is reported even if
   * scan_container is also missing.
   */
  public static FragmentVeCameraBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.camera_surface;
      SurfaceView cameraSurface = (SurfaceView) rootView.findViewById(id);
      if (cameraSurface == null) {
        break missingId;
      }

      id = R.id.scan_container;
      DocumentScanContainerView scanContainer = (DocumentScanContainerView) rootView.findViewById(id);
      if (scanContainer == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = (Guideline) rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      return new FragmentVeCameraBinding((ConstraintLayout) rootView, cameraSurface, scanContainer,
          guideline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
