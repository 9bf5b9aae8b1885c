/*
 * Canvas backed by a native object created in the constructor and destroyed in finalize; native
 * hooks forward surface creation, resize, flush and destruction with that handle.
 */
package com.zenlafen.skity;

import android.view.Surface;

import com.bytedance.frameworks.apm.trace.MethodCollector;

public class SkitySurfaceCanvas extends SkityCanvas {
  private long nativePtr;

  public SkitySurfaceCanvas() {
    MethodCollector.i(36868);
    nativePtr = nativeCreateSP();
    MethodCollector.o(36868);
  }

  /**
   * Zeroes the handle after destroying it so a second finalize frees nothing; super.finalize still
   * runs if the native call throws.
   */
  @Override
  protected void finalize() throws Throwable {
    try {
      if (nativePtr != 0) {
        nativeDestroySP(nativePtr);
        nativePtr = 0;
      }
    } finally {
      super.finalize();
    }
  }

  private native long nativeCreateSP();
  private native void nativeDestroySP(long ptr);

  private native void nativeOnSurfaceCreated(long ptr, Surface surface);
  private native void nativeOnSurfaceChanged(long ptr, Surface surface, int width, int height);
  private native void nativeOnFlush(long ptr);
  private native void nativeOnSurfaceDestroyed(long ptr);
  private native long nativeGetPointer(long ptr);
}
