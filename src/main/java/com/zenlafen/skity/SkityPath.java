/*
 * Wraps a native path: the constructor creates it and gives a cleaner this object together with a
 * static releaser that holds a copy of the handle. The native drawing calls all take that handle
 * and come in absolute and R-prefixed relative forms.
 */
package com.zenlafen.skity;

import com.bytedance.frameworks.apm.trace.MethodCollector;

public class SkityPath {
  /**
   * Set once by the constructor; the releaser keeps its own copy of this value.
   */
  public long nativePtr;

  private com.zenlafen.animax.base.NativeCleaner cleaner;

  public SkityPath() {
    MethodCollector.i(36855);
    nativePtr = nativeInit();
    cleaner = new com.zenlafen.animax.base.NativeCleaner(this, new PathReleaser(nativePtr),
        false);
    MethodCollector.o(36855);
  }

  /**
   * Holds only the handle, never the path, and zeroes it after releasing so a second run does
   * nothing.
   */
  private static class PathReleaser implements Runnable {

    private long ptr;

    public PathReleaser(long ptr) {
      this.ptr = ptr;
    }

    @Override
    public void run() {
      if (ptr == 0)
        return;
      SkityPath.nativeRelease(ptr);
      ptr = 0;
    }
  }

  private native long nativeInit();

  private native long nativeInitByPath(long ptr);

  private native void nativeMoveTo(long ptr, float x, float y);

  private native void nativeLineTo(long ptr, float x, float y);

  private native void nativeQuadTo(long ptr, float x1, float y1, float x2, float y2);

  private native void nativeRMoveTo(long ptr, float x, float y);

  private native void nativeRLineTo(long ptr, float x, float y);

  private native void nativeRQuadTo(long ptr, float x1, float y1, float x2, float y2);

  private native void nativeClose(long ptr);

  /**
   * Static so PathReleaser can call it without a SkityPath instance.
   */
  public static native void nativeRelease(long ptr);

  private native void nativeCubicTo(long ptr, float x1, float y1, float x2, float y2, float x3,
                                    float
                                        y3);

  private native void nativeRCubicTo(long ptr, float x1, float y1, float x2, float y2, float x3,
                                     float y3);
  private native void nativeTransform(long ptr, float[] array);

}
