/*
 * Gives typed access to six views of a layout holding an icon, a label, an audio visualizer and
 * three shape layouts. inflate adds the layout's views under the caller's parent and hands that
 * same parent to bind. bind looks up each view by ID in a fixed order and builds the binding only
 * when all six are found. Because the constructor is private and only bind calls it, every public
 * field is non-null on any instance, and getRoot returns the view that bind was given.
 */
package com.bytedance.edu.tutor.livetutor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.livetutor.view.CustomBarCountAudioVisualizer;
import com.edu.venus.ShapeConstraintLayout;
import com.edu.venus.ShapeLinearLayout;

public final class LivetutorVoiceViewLayoutBinding implements ViewBinding {
  @NonNull
  public final ShapeLinearLayout bottomLayout;

  @NonNull
  public final ShapeConstraintLayout container;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  @NonNull
  public final ShapeLinearLayout topLayout;

  @NonNull
  public final CustomBarCountAudioVisualizer visualizer;

  @NonNull
  private final View rootView;

  /**
   * Private, so instances come only from bind; after inflate, the rootView argument is the
   * caller's parent, not a freshly created view.
   */
  private LivetutorVoiceViewLayoutBinding(@NonNull View rootView, @NonNull ShapeLinearLayout topLayout,
      @NonNull ShapeLinearLayout bottomLayout, @NonNull ImageView icon,
      @NonNull ShapeConstraintLayout container, @NonNull TextView label,
      @NonNull CustomBarCountAudioVisualizer visualizer) {
    this.rootView = rootView;
    this.topLayout = topLayout;
    this.bottomLayout = bottomLayout;
    this.icon = icon;
    this.container = container;
    this.label = label;
    this.visualizer = visualizer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LivetutorVoiceViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not checked at runtime, so a null parent is rejected here with an NPE naming the
    // argument rather than failing inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so bind must search parent,
    // and parent becomes the binding's root.
    inflater.inflate(2131624452, parent);
    return bind(parent);
  }

  @NonNull
  public static LivetutorVoiceViewLayoutBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each null lookup breaks out with id still set, so the code after this block runs only on a
    // miss; for example, if the label is absent, id still holds R.id.bbl and the message names
    // that resource.
    missingId: {
      id = 2131428862;
      ShapeLinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.alt;
      ShapeLinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.alu;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.bbk;
      ShapeConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.bbl;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.bbx;
      CustomBarCountAudioVisualizer visualizer = ViewBindings.findChildViewById(rootView, id);
      if (visualizer == null) {
        break missingId;
      }

      return new LivetutorVoiceViewLayoutBinding(rootView, topLayout, bottomLayout, icon, container,
          label, visualizer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
