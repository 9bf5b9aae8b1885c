/*
 * Adapts ILynxImageService onto the ImageService singleton. Every method fetches
 * ImageService.getInstance() and forwards its arguments unchanged, returning that method's result
 * where there is one. No state is kept in this class, so every call reaches the same shared
 * instance.
 */
package com.bytedance.lynx.service.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zenlafen.react.bridge.ReadableMap;
import com.zenlafen.tasm.behavior.ui.background.c_2;
import com.zenlafen.tasm.image.a.a_2;
import com.zenlafen.tasm.image.a.e;
import com.zenlafen.tasm.image.a.f;
import com.zenlafen.tasm.service.ILynxImageService;
import com.zenlafen.tasm.service.IServiceProvider;

/**
 * Since every call resolves the singleton afresh, this provider can be created any number of
 * times.
 */
public class LynxImageServiceProvider implements ILynxImageService {
  @Override
  public void fetchImage(f request, e options, a_2 callback, Context context) {
    ImageService.getInstance().fetchImage(request, options, callback, context);
  }

  @Override
  public boolean startAnimation(Drawable anim) {
    return ImageService.getInstance().startAnimation(anim);
  }

  @Override
  public boolean resumeAnimation(Drawable anim) {
    return ImageService.getInstance().resumeAnimation(anim);
  }

  @Override
  public boolean pauseAnimation(Drawable anim) {
    return ImageService.getInstance().pauseAnimation(anim);
  }

  @Override
  public boolean stopAnimation(Drawable anim) {
    return ImageService.getInstance().stopAnimation(anim);
  }

  /**
   * The uri, caller context and extra map are handed to ImageService unchanged.
   */
  @Override
  public void prefetchImage(String uri, Object callerContext,
                            ReadableMap extra_info) {
    ImageService.getInstance().prefetchImage(uri, callerContext, extra_info);
  }

  @Override
  public void decodeImage(f request, e options) {
    ImageService.getInstance().decodeImage(request, options);
  }

  @Override
  public void releaseImage(f request) {
    ImageService.getInstance().releaseImage(request);
  }

  @Override
  public void releaseAnimDrawable(Drawable animDrawable) {
    ImageService.getInstance().releaseAnimDrawable(animDrawable);
  }

  @Override
  public boolean canParseUrl(String src) {
    return ImageService.getInstance().canParseUrl(src);
  }

  @Override
  public c_2 createBackgroundImageDrawable(Context context, String src) {
    return ImageService.getInstance().createBackgroundImageDrawable(context, src);
  }

  @Override
  public void setCustomImageDecoder(Object customFrescoConfig) {
    ImageService.getInstance().setCustomImageDecoder(customFrescoConfig);
  }

  @Override
  public Object getImageSRPostProcessor() {
    return ImageService.getInstance().getImageSRPostProcessor();
  }

  @Override
  public void setImageSRSize(Object processor, View view) {
    ImageService.getInstance().setImageSRSize(processor, view);
  }

  @Override
  public void setImageCacheChoice(String src, Object builder) {
    ImageService.getInstance().setImageCacheChoice(src, builder);
  }

  /**
   * The ten arguments are forwarded in the same order, so any change to this signature must be
   * matched in ImageService.setImagePlaceHolderHash.
   */
  @Override
  public void setImagePlaceHolderHash(Object imageMap, Object imageKView, Object
            gctx, String blurHash, String originalUrl, int loopCount, int defaultRenderInterval, int
            devicePerformanceClass, int androidApiLevel, boolean isLowRam) {
    ImageService.getInstance().setImagePlaceHolderHash(imageMap, imageKView, gctx, blurHash, originalUrl,
            loopCount, defaultRenderInterval, devicePerformanceClass, androidApiLevel, isLowRam);
  }

  @Override
  public void onLynxEnvSetup() {
    ImageService.getInstance().onLynxEnvSetup();
  }

  /**
   * Returns the ILynxImageService interface rather than this implementation class.
   */
  @Override
  public Class<? extends IServiceProvider> getServiceClass() {
    return ILynxImageService.class;
  }
}
