/*
 * Binds a card item layout with a LinearLayout root to five child views: card container, card
 * content, mount container, streaming widget and voice-play widget. Callers inflate the layout
 * themselves and pass its root to bind. bind resolves each child by id and either builds the
 * binding through the private constructor or throws a NullPointerException that names the first id
 * it could not find.
 */
package com.bytedance.edu.tutor.im.common.card.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.im.common.card.items.CardContainer;
import com.bytedance.edu.tutor.im.common.card.items.CardContent;
import com.bytedance.edu.tutor.im.common.card.mountWidgets.MountContainer;
import com.bytedance.edu.tutor.im.common.card.widgets.CardStreamingWidget;
import com.bytedance.edu.tutor.im.common.card.widgets.CardVoicePlayWidget;

public final class QaChatItemAiLessonUgcInterceptLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardContainer container;

  @NonNull
  public final CardContent content;

  @NonNull
  public final MountContainer mountContainer;

  @NonNull
  public final CardStreamingWidget streamingWidget;

  @NonNull
  public final CardVoicePlayWidget voicePlayWidget;

  private QaChatItemAiLessonUgcInterceptLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CardContainer container, @NonNull CardContent content,
      @NonNull MountContainer mountContainer, @NonNull CardStreamingWidget streamingWidget,
      @NonNull CardVoicePlayWidget voicePlayWidget) {
    this.rootView = rootView;
    this.container = container;
    this.content = content;
    this.mountContainer = mountContainer;
    this.streamingWidget = streamingWidget;
    this.voicePlayWidget = voicePlayWidget;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QaChatItemAiLessonUgcInterceptLayoutBinding bind(@NonNull View rootView) {
    // Each view's id is recorded before lookup so a missing view can be reported by name.
    int id;
    missingId: {
      // The order matters for error reporting: the first null result ends the search, so only that
      // view's id is named, even when several views are missing.
      id = R.id.lr;
      CardContainer container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.lt;
      CardContent content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.aev;
      MountContainer mountContainer = ViewBindings.findChildViewById(rootView, id);
      if (mountContainer == null) {
        break missingId;
      }

      id = R.id.text_content;
      CardStreamingWidget streamingWidget = ViewBindings.findChildViewById(rootView, id);
      if (streamingWidget == null) {
        break missingId;
      }

      id = R.id.bbt;
      CardVoicePlayWidget voicePlayWidget = ViewBindings.findChildViewById(rootView, id);
      if (voicePlayWidget == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. The cast requires rootView to be a
      // LinearLayout, or it throws ClassCastException.
      return new QaChatItemAiLessonUgcInterceptLayoutBinding((LinearLayout) rootView, container,
          content, mountContainer, streamingWidget, voicePlayWidget);
    }
    // Reached through break. For example, if the container and content resolve but the mount
    // container does not, id holds R.id.aev and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
