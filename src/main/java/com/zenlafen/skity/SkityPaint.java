/*
 * Holds paint settings in public Java fields and creates a matching native paint when the native
 * library is available. The handle is copied into a static releaser and handed to a cleaner
 * together with this paint, so releasing needs only the handle value and never this object.
 */
package com.zenlafen.skity;

import android.graphics.Color;
import android.graphics.Paint;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.zenlafen.skity.util.SkityLibraryLoader;
import com.zenlafen.skity.util.SkityLogger;

public class SkityPaint {

  public float textSize;
  public float strokeWidth;

  public int color;
  public int strokeColor;
  public int fillColor;
  public Paint.Style style;
  public boolean antiAlias;

  public Paint.Join strokeJoin;

  /**
   * Native paint handle that stays 0 when the library is unavailable; the native setters take it
   * as their ptr argument.
   */
  private long nativePtr;
  /**
   * Once this turns true it stays true for the process; while it is false, each new paint asks the
   * loader again.
   */
  private static boolean sNativeAvailable;

  private static String TAG = "SkityPaint";
  private static float DEFAULT_TEXT_SIZE = 14f;
  private static float DEFAULT_STROKE_WIDTH = 1f;
  private static float NO_VALUE = -1f;

  private com.zenlafen.animax.base.NativeCleaner cleaner;

  /**
   * Defaults are set before initNative so the fields are valid even without a native paint; the
   * releaser copies nativePtr after initNative, so it holds 0 if creation was skipped.
   */
  public SkityPaint() {
    MethodCollector.i(36847);
    this.textSize = DEFAULT_TEXT_SIZE;
    this.strokeWidth = DEFAULT_STROKE_WIDTH;
    this.color = Color.BLACK;
    this.strokeColor = Color.BLACK;
    this.fillColor = Color.BLACK;

    this.style = Paint.Style.FILL;
    this.antiAlias = true;
    this.strokeJoin = Paint.Join.MITER;
    initNative();

    cleaner = new com.zenlafen.animax.base.NativeCleaner(this, new PaintReleaser(nativePtr),
        false);
    MethodCollector.o(36847);
  }

  /**
   * Static, so the release action keeps no reference to the paint it frees, only the handle value.
   */
  private static class PaintReleaser implements Runnable {

    private long ptr;

    public PaintReleaser(long ptr) {
      this.ptr = ptr;
    }

    @Override
    public void run() {
      // Covers a 0 handle and a second run, because ptr is cleared after the first destroy.
      if (ptr == 0)
        return;
      SkityPaint.nativeDestroyPaint(ptr);
      ptr = 0;
    }
  }

  private void initNative() {
    MethodCollector.i(36983);
    // Skips the loader query once it has reported availability; a false result is checked again on
    // the next call.
    if (!sNativeAvailable) {
      sNativeAvailable = SkityLibraryLoader.getInstance().isAvailable();
    }

    if (!sNativeAvailable) {
      MethodCollector.o(36983);
      return;
    }

    // Creates the native paint at most once per instance; a repeat call logs a warning and keeps
    // the existing handle.
    if (nativePtr == 0l) {
      nativePtr = nativeCreatePaint();
    } else {
      SkityLogger.warn(TAG, "SkityPaint has already init");
    }
    MethodCollector.o(36983);
  }

  private native void nativeSetColor(long ptr, int color);

  private native void nativeSetTextSize(long ptr, float textSize);

  private native void nativeSetStyle(long ptr, int style);

  private native void nativeSetAntiAlias(long ptr, boolean antiAlias);

  private native long nativeCreatePaint();

  /**
   * Static so PaintReleaser can free a handle without a SkityPaint instance.
   */
  public static native void nativeDestroyPaint(long ptr);

  private native void nativeReset(long ptr);

  private native void nativeSetShader(long ptr, long ptr1);

  private native void nativeSetDefaultTypeface(long ptr);

  private native void nativeSetAlpha(long ptr, int alpha);

  private native float nativeMeasureText(long ptr, String text);

  private native void nativeSetColorFilter(long ptr, int color, int mode);

  private native void nativeSetXfermode(long ptr, int mode);

  private native void nativeClearColorFilter(long ptr);
  private native void nativeGetFontMetrics(long ptr, Paint.FontMetrics fontMetrics);
  private native void nativeSetStrokeJoin(long ptr, int join);
  private native void nativeSetAdjustStroke(long ptr, boolean adjustStroke);
  private native void nativeSetStrokeColor(long ptr, int strokeColor);
  private native void nativeSetFillColor(long ptr, int fillColor);
  private native void nativeSetStrokeWidth(long ptr, float strokeWidth);
}
