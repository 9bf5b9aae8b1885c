/*
 * Declares native creation of a shader from two points, two colors, a mode and float data, plus
 * its release.
 */
package com.zenlafen.skity;

public class SkityShader {

  private static String TAG = "SkityShader";

  public static enum TileMode { CLAMP, REPEAT, MIRROR }

  private native long nativeCreateShader(float startX, float startY, float endX, float endY, int
      startColor, int endColor, int mode, float[] data);

  private native void nativeRelease(long ptr);
}
