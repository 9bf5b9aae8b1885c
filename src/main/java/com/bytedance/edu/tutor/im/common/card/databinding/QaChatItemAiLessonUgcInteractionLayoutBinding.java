/*
 * Binds a card item layout with a LinearLayout root to seven child views: a confirm button, the
 * card container and content, a barrier, a mount container, a streaming widget and a voice-play
 * widget. Only a static bind factory is provided, so the caller inflates the layout and passes its
 * root in. bind resolves each child by id and returns a binding through the private constructor,
 * or throws a NullPointerException that names the first id not found. All fields are final and set
 * once.
 */
package com.bytedance.edu.tutor.im.common.card.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.im.common.card.items.CardContainer;
import com.bytedance.edu.tutor.im.common.card.items.CardContent;
import com.bytedance.edu.tutor.im.common.card.mountWidgets.MountContainer;
import com.bytedance.edu.tutor.im.common.card.widgets.CardStreamingWidget;
import com.bytedance.edu.tutor.im.common.card.widgets.CardVoicePlayWidget;
import com.edu.tutor.guix.button.AIButton;

public final class QaChatItemAiLessonUgcInteractionLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AIButton button;

  @NonNull
  public final CardContainer container;

  @NonNull
  public final CardContent content;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final MountContainer mountContainer;

  @NonNull
  public final CardStreamingWidget streamingWidget;

  @NonNull
  public final CardVoicePlayWidget voicePlayWidget;

  private QaChatItemAiLessonUgcInteractionLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AIButton button, @NonNull CardContainer container, @NonNull CardContent content,
      @NonNull Barrier barrier, @NonNull MountContainer mountContainer,
      @NonNull CardStreamingWidget streamingWidget, @NonNull CardVoicePlayWidget voicePlayWidget) {
    this.rootView = rootView;
    this.button = button;
    this.container = container;
    this.content = content;
    this.barrier = barrier;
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
  public static QaChatItemAiLessonUgcInteractionLayoutBinding bind(@NonNull View rootView) {
    // Each view's id is recorded before lookup so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first miss. The reported id is therefore
      // the earliest missing one, even if later views are also absent.
      id = R.id.card_confirm;
      AIButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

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

      id = R.id.p2;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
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

      // Reached only when all seven views are found. rootView itself must be a LinearLayout, or
      // this cast throws ClassCastException.
      return new QaChatItemAiLessonUgcInteractionLayoutBinding((LinearLayout) rootView, button,
          container, content, barrier, mountContainer, streamingWidget, voicePlayWidget);
    }
    // Entered by break from the labeled block. getResourceName turns the last assigned id into its
    // resource name. For example, if only the barrier is missing, id is R.id.p2 and that id's name
    // appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
