/*
 * Binds the live tutor real-time input view, whose layout is inflated directly into a
 * caller-supplied parent that then becomes this binding's root. inflate adds the views to parent
 * and calls bind on parent. bind finds the mic, send and cancel icons, a status text and an audio
 * visualizer in that order. If one is missing, bind throws a NullPointerException naming the first
 * missing ID.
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

public final class LiveTutorRealtimeInputViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView micIcon;

  @NonNull
  public final ImageView sendIcon;

  @NonNull
  public final ImageView cancelIcon;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final CustomBarCountAudioVisualizer visualizer;

  private LiveTutorRealtimeInputViewBinding(@NonNull View rootView, @NonNull ImageView micIcon,
      @NonNull ImageView sendIcon, @NonNull ImageView cancelIcon, @NonNull TextView statusText,
      @NonNull CustomBarCountAudioVisualizer visualizer) {
    this.rootView = rootView;
    this.micIcon = micIcon;
    this.sendIcon = sendIcon;
    this.cancelIcon = cancelIcon;
    this.statusText = statusText;
    this.visualizer = visualizer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Requires a parent because the layout's children are merged into it; the returned binding's
   * root is that parent.
   */
  @NonNull
  public static LiveTutorRealtimeInputViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with the message "parent" before any inflation work is done.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With no attachToRoot argument and a non-null parent, the inflater attaches the views to
    // parent, so binding parent reaches them.
    inflater.inflate(R.layout.live_tutor_realtime_input_view, parent);
    return bind(parent);
  }

  @NonNull
  public static LiveTutorRealtimeInputViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.mic_icon;
      ImageView micIcon = ViewBindings.findChildViewById(rootView, R.id.mic_icon);
      if (micIcon == null) {
        break missingId;
      }

      id = R.id.send_icon;
      ImageView sendIcon = ViewBindings.findChildViewById(rootView, R.id.send_icon);
      if (sendIcon == null) {
        break missingId;
      }

      id = R.id.cancel_icon;
      ImageView cancelIcon = ViewBindings.findChildViewById(rootView, R.id.cancel_icon);
      if (cancelIcon == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, R.id.status_text);
      if (statusText == null) {
        break missingId;
      }

      // If a view with this ID exists but is not a CustomBarCountAudioVisualizer, the typed
      // assignment throws ClassCastException here rather than the missing-view error.
      id = R.id.visualizer;
      CustomBarCountAudioVisualizer visualizer = ViewBindings.findChildViewById(rootView, R.id.visualizer);
      if (visualizer == null) {
        break missingId;
      }

      return new LiveTutorRealtimeInputViewBinding(rootView, micIcon, sendIcon, cancelIcon,
          statusText, visualizer);
    }
    // id is the ID of the first lookup that returned null, turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
