/*
 * Routes image fetching, release and animation control either to a delegate or to the
 * ILynxImageService registered with ServiceLocator. The constructor fixes the choice once, by
 * whether the delegate is non-null. fetchImage and releaseImage go to whichever side was chosen.
 * The four animation methods, releaseAnimDrawable and canParseUrl act only on the service. With a
 * delegate present they do nothing, and the boolean ones return false.
 */
package com.zenlafen.tasm.behavior.ui.image;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.zenlafen.tasm.base.TraceEvent;
import com.zenlafen.tasm.image.a.ChunkBlockIndexingInfo;
import com.zenlafen.tasm.image.a.ButtonDetailClickEvent;
import com.zenlafen.tasm.image.a.CameraEnterEvent;
import com.zenlafen.tasm.image.a.GkFSChunkStorageInfo;
import com.zenlafen.tasm.service.ILynxImageService;
import com.zenlafen.tasm.service.ServiceLocator;

class LynxImageServiceProxy {
  private CameraEnterEvent delegate;
  private ILynxImageService service;
  // When a delegate is supplied it handles loading instead of the registered service.
  private boolean useDelegate;

  public LynxImageServiceProxy(final CameraEnterEvent delegate) {
    MethodCollector.i(40837);
    this.delegate = delegate;
    // The service is looked up even when a delegate is given, but it is only called while
    // useDelegate is false.
    this.service = ServiceLocator.getInstance().getService(ILynxImageService.class);
    this.useDelegate = this.delegate != null;
    MethodCollector.o(40837);
  }

  public void fetchImage(ButtonDetailClickEvent image, GkFSChunkStorageInfo req,
      ChunkBlockIndexingInfo callback, Context context) {
    MethodCollector.i(40906);
    // The trace section brackets whichever fetch runs, so delegate and service calls are measured
    // alike.
    TraceEvent.beginSection("LynxImageServiceProxy.fetchImage");
    if (useDelegate) {
      delegate.fetchImage(image, req, callback, context);
    } else {
      service.fetchImage(image, req, callback, context);
    }
    TraceEvent.endSection("LynxImageServiceProxy.fetchImage");
    MethodCollector.o(40906);
  }

  public boolean startAnimation(Drawable drawable) {
    MethodCollector.i(41026);
    // The delegate is never asked to animate, so with a delegate every animation call returns
    // false and leaves the drawable untouched.
    if (!useDelegate) {
      boolean started = service.startAnimation(drawable);
      // MethodCollector.o is called on both return paths, so it pairs with the i call however the
      // method exits.
      MethodCollector.o(41026);
      return started;
    }
    MethodCollector.o(41026);
    return false;
  }

  public boolean resumeAnimation(Drawable drawable) {
    MethodCollector.i(41135);
    // Same delegate rule as startAnimation: resume is only attempted through the service.
    if (!useDelegate) {
      boolean resumed = service.resumeAnimation(drawable);
      MethodCollector.o(41135);
      return resumed;
    }
    MethodCollector.o(41135);
    return false;
  }

  public boolean pauseAnimation(Drawable drawable) {
    MethodCollector.i(41232);
    if (!useDelegate) {
      boolean paused = service.pauseAnimation(drawable);
      MethodCollector.o(41232);
      return paused;
    }
    MethodCollector.o(41232);
    return false;
  }

  public boolean stopAnimation(Drawable drawable) {
    MethodCollector.i(41233);
    if (!useDelegate) {
      boolean stopped = service.stopAnimation(drawable);
      MethodCollector.o(41233);
      return stopped;
    }
    MethodCollector.o(41233);
    return false;
  }

  public void releaseImage(ButtonDetailClickEvent image) {
    MethodCollector.i(41350);
    if (!useDelegate) {
      service.releaseImage(image);
    } else {
      delegate.releaseImage(image);
    }
    MethodCollector.o(41350);
  }

  public void releaseAnimDrawable(Drawable drawable) {
    MethodCollector.i(41398);
    // With a delegate in use, no call releases the drawable here.
    if (!useDelegate) {
      service.releaseAnimDrawable(drawable);
    }
    MethodCollector.o(41398);
  }

  public boolean canParseUrl(String src) {
    MethodCollector.i(41512);
    // With a delegate, every src is reported as not parseable, whatever its value.
    if (!useDelegate) {
      boolean canParse = service.canParseUrl(src);
      MethodCollector.o(41512);
      return canParse;
    }
    MethodCollector.o(41512);
    return false;
  }
}
