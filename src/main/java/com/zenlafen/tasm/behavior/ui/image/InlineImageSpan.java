/*
 * Wraps an ImageHolder as an image span placed inline in text. Binding a holder sizes it to the
 * span's width and height and marks it inline. Setting a callback starts the holder loading once
 * the size is positive, and detaching is passed on to the holder. Drawing is skipped until a
 * callback exists.
 */
package com.zenlafen.tasm.behavior.ui.image;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.zenlafen.tasm.behavior.ui.text.TextInlineSpanBase;

public final class InlineImageSpan extends TextInlineSpanBase {
  ImageHolder holder;

  /**
   * Leaves holder null, so bindHolder must run before setCallback or getDrawable, which use holder
   * without a null check.
   */
  public InlineImageSpan(int width, int height, int[] padding) {
    super(width, height, padding);
  }

  public InlineImageSpan(int width, int height, int[] padding, ImageHolder holder) {
    super(width, height, padding);
    MethodCollector.i(40835);
    this.holder = holder;
    // this.width and this.height are only set by the superclass constructor, so sizing must come
    // after the super call.
    this.holder.updateSize(this.width, this.height, 0, 0, 0, 0);
    this.holder.isInline = true;
    MethodCollector.o(40835);
  }

  public void bindHolder(ImageHolder holder) {
    this.holder = holder;
    this.holder.updateSize(this.width, this.height, 0, 0, 0, 0);
    this.holder.isInline = true;
  }

  @Override
  public void setCallback(Drawable.Callback callback) {
    super.setCallback(callback);
    // Only start loading once the span has a usable size.
    if (this.width > 0 && this.height > 0) {
      this.holder.onAttach();
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // A span built with the holder-less constructor and never bound can still be detached, so this
    // guard prevents a null dereference.
    if (this.holder == null) {
      return;
    }
    this.holder.onDetach();
  }

  @Override
  public void onRelease() {}

  @Override
  public void onReset() {}

  @Override
  public void onStart() {}

  @Override
  public void onStop() {}

  @Override
  public Drawable getDrawable() {
    return this.holder.drawable;
  }

  @Override
  public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
      int bottom, Paint paint) {
    // With no callback set, nothing is drawn at all.
    if (this.callback == null)
      return;
    super.draw(canvas, text, start, end, x, top, y, bottom, paint);
  }
}
