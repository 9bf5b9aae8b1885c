/*
 * A canvas that also acts as a functor view client, with native calls to create, release, flush
 * and clear a frame of a versioned instance.
 */
package com.zenlafen.skity;

import com.bytedance.skity.FunctorViewClient;

public class SkityFunctorCanvas extends SkityCanvas implements FunctorViewClient {
  private int version = 2;

  private native long nativeCreateInstance(int version);
  private native void nativeReleaseInstance(long ptr);
  private native long nativeCreateClient(long ptr);
  private native void nativeFlush(long ptr);
  private native void nativeClearFrame(long ptr);
}
