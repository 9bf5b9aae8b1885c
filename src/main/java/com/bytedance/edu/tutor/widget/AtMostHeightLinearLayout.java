/*
 * Measures its height as exactly 0 while GONE. Otherwise it measures with an AT_MOST bound so
 * large that the content decides the height, whatever the parent asked.
 */
package com.bytedance.edu.tutor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 高度按AT_MOST测量的linearLayout，GONE时高度为0
 */
public class AtMostHeightLinearLayout extends LinearLayout {

  public AtMostHeightLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (this.getVisibility() == GONE) {
      super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
    } else {
      // The size part of a MeasureSpec has 30 bits, so Integer.MAX_VALUE / 4 (536870911) fits
      // there without touching the mode bits.
      super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE / 4, MeasureSpec.AT_MOST));
    }
  }
}
