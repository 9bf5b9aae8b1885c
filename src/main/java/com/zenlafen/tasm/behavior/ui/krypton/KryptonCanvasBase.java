/*
 * Declares the setup, runtime lifecycle and app foreground/background hooks that a canvas
 * implementation may receive, each doing nothing by default. Unless a subclass overrides them,
 * init and isNativeCanvasAppReady return false and newNativeCanvasAppWeakPtr returns 0. The base
 * class therefore reports a canvas that neither initialises nor becomes ready.
 */
package com.zenlafen.tasm.behavior.ui.krypton;

import com.zenlafen.tasm.behavior.LynxCanvasBehavior;
import com.zenlafen.tasm.behavior.LynxRuntimeContext;

// No-op defaults; a canvas implementation overrides what it supports.
public class KryptonCanvasBase {
  public boolean init(LynxRuntimeContext lynxRuntimeContext) {
    return false;
  }

  public void onRuntimeInit(long runtime) {}

  public void onRuntimeDetach() {}

  public void onNapiEnvReady(long env) {}

  public void deInit() {}

  public void setTaskRunner(long ptr) {}

  public void onRuntimeMediatorReady(long runtimePtr) {}

  public void onRuntimeMediatorDestroy() {}

  public void setTemporaryDirectory(String temporaryDirectory) {}

  public void registerService(Class<?> service, Object serviceImpl) {}

  public long newNativeCanvasAppWeakPtr() {
    return 0;
  }

  public boolean isNativeCanvasAppReady() {
    return false;
  }

  public void onAppEnterForeground() {}

  public void onAppEnterBackground() {}

  public void registerCanvasBehavior(LynxCanvasBehavior canvasBehavior) {}
}
