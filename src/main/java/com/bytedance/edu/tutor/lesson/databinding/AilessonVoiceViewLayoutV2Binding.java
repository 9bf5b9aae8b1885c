/*
 * Wraps a root view that has no child references; bind does no lookup and cannot fail on missing
 * views, so any view is accepted as the root.
 */
package com.bytedance.edu.tutor.lesson.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AilessonVoiceViewLayoutV2Binding implements ViewBinding {
  @NonNull
  private final View rootView;

  private AilessonVoiceViewLayoutV2Binding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AilessonVoiceViewLayoutV2Binding bind(@NonNull View rootView) {
    return new AilessonVoiceViewLayoutV2Binding(rootView);
  }
}
