package com.valreria.business.markdown.impl.textselector;

import android.content.Context;

/**
 * Density conversion for the selection handles.
 */
public final class DisplayUtil {
  private DisplayUtil() {
  }

  /** dp to whole pixels at the context's display density, rounded to the nearest pixel. */
  public static int dp2px(Context context, float dp) {
    return Math.round(dp * context.getResources().getDisplayMetrics().density);
  }
}
