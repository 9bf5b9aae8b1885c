/*
 * Gives typed access to eight views of a layout built around an audio visualizer, an icon, an
 * image, a title and a label. inflate attaches the layout's views to the caller's parent and
 * passes that parent to bind. bind resolves each view by ID in a fixed order and constructs the
 * binding only if every lookup succeeds. Otherwise it throws with the resource name of the first
 * view it could not find. getRoot therefore returns the parent given to inflate, or whatever view
 * was passed to bind directly.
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

public final class LivetutorVoiceViewLayoutV2Binding implements ViewBinding {
  @NonNull
  public final ShapeConstraintLayout container;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ShapeLinearLayout leftLayout;

  @NonNull
  public final TextView label;

  @NonNull
  public final ShapeLinearLayout rightLayout;

  @NonNull
  private final View rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final CustomBarCountAudioVisualizer visualizer;

  /**
   * Private, so bind is the only source of instances; several parameters share a type, so swapping
   * two positions here or in bind's call compiles yet binds the wrong view.
   */
  private LivetutorVoiceViewLayoutV2Binding(@NonNull View rootView, @NonNull ImageView icon,
      @NonNull TextView title, @NonNull ShapeLinearLayout leftLayout, @NonNull ImageView image,
      @NonNull ShapeLinearLayout rightLayout, @NonNull ShapeConstraintLayout container,
      @NonNull TextView label, @NonNull CustomBarCountAudioVisualizer visualizer) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
    this.leftLayout = leftLayout;
    this.image = image;
    this.rightLayout = rightLayout;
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
  public static LivetutorVoiceViewLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Annotations are not enforced at runtime; this check turns a null parent into an NPE with the
    // message "parent" before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, the two-argument inflate attaches the new views under it, and bind
    // then searches parent's descendants.
    inflater.inflate(2131624453, parent);
    return bind(parent);
  }

  @NonNull
  public static LivetutorVoiceViewLayoutV2Binding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Only the first missing view is reported, because the block stops at the first null; the
    // order of these lookups decides which one that is, e.g. a missing icon hides a missing title.
    missingId: {
      // findChildViewById's result is cast to the assigned type, so a view under this ID that is
      // not an ImageView throws ClassCastException here instead of yielding null.
      id = 2131428862;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131428864;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.alu;
      ShapeLinearLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = R.id.alv;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.ame;
      ShapeLinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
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

      return new LivetutorVoiceViewLayoutV2Binding(rootView, icon, title, leftLayout, image,
          rightLayout, container, label, visualizer);
    }
    // getResourceName gives the package:type/entry form of the failing ID for the message; it
    // throws Resources.NotFoundException if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
