/*
 * Binds an item layout whose root is a LinearLayout holding a MarkdownTextView and a
 * SimpleDrawViewWrapper. inflate creates the tree detached, adds it to parent when asked and hands
 * it to bind. bind resolves text, then text_wrap, and either returns the binding or throws a
 * NullPointerException naming the first absent id.
 */
package com.bytedance.edu.tutor.livetutor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brisabex.hippo.R;
import com.bytedance.edu.tutor.image.SimpleDrawViewWrapper;
import com.edu.ev.latex.android.markdown.MarkdownTextView;

public final class LivetutorSubtitleItemLayoutV2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MarkdownTextView text;

  @NonNull
  public final SimpleDrawViewWrapper textWrap;

  private LivetutorSubtitleItemLayoutV2Binding(@NonNull LinearLayout rootView,
      @NonNull MarkdownTextView text, @NonNull SimpleDrawViewWrapper textWrap) {
    this.rootView = rootView;
    this.text = text;
    this.textWrap = textWrap;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LivetutorSubtitleItemLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the parent's layout params without attaching. The explicit addView then
    // attaches only on request, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.livetutor_subtitle_item_layout_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LivetutorSubtitleItemLayoutV2Binding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so the message names the one that failed; if text is missing,
    // text_wrap is never searched.
    missingId: {
      id = R.id.text;
      MarkdownTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.text_wrap;
      SimpleDrawViewWrapper textWrap = ViewBindings.findChildViewById(rootView, id);
      if (textWrap == null) {
        break missingId;
      }

      // The LinearLayout cast is the last step, so a wrong root type shows up only after both ids
      // resolve.
      return new LivetutorSubtitleItemLayoutV2Binding((LinearLayout) rootView, text, textWrap);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
