/*
 * Shows an image as tiles drawn through a transform matrix, and manages that matrix, the zoom
 * limits and the rotation. A caller first sets an aspect ratio, which creates imageRect and
 * rebuilds the matrices. A setImageFile call then reads the source on a shared background pool,
 * gets the EXIF rotation and builds region decoders, and posts the result back to the main thread.
 * There onTileLoaded installs a tile overlay, but only if imageRect is still the same object.
 * Size, configuration and rotation changes ask the TileMatrixProvider for a new base matrix and
 * recompute min and max scale; drawing hands displayMatrix to tileManager.
 */
package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.AndroidRuntimeException;
import android.util.AttributeSet;
import android.util.Property;

import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.base.BasicTileMatrixProvider;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.base.TileMatrixProvider;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.edge.MatrixHelper;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.tile.ClipDrawableWrapper;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.tile.ColorRectDrawable;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.tile.RegionDecoder;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.tile.RegionDecoderFactory;
import com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview.tile.TileDrawable;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Subclasses supply the alpha animators and read the matrices, display rects and scale limits
 * through the protected getters.
 */
abstract class TouchTileImageViewBase extends ClipDrawView {

  /**
   * Six core and six maximum threads with an unbounded queue, so extra decode tasks wait in the
   * queue instead of adding threads.
   */
  private static ExecutorService getDecodeExecutors() {
    ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(6, 6,
        30, TimeUnit.SECONDS,
        new LinkedBlockingQueue<Runnable>(),
        threadFactory);
    // Lets even the core threads end after 30 seconds idle, so the shared pool holds no threads
    // while no images are loading.
    threadPoolExecutor.allowCoreThreadTimeOut(true);

    return threadPoolExecutor;
  }

  /**
   * Logical image bounds, replaced by a new object on each setImageAspectRatio. Pending loads
   * compare against it by identity to drop stale results.
   */
  public RectF imageRect;

  // animation
  public Runnable postLayoutAction;
  /**
   * Non-null only while its animation runs; isIdle enforces this, and cancelAnimations ends and
   * clears it.
   */
  public AnimatorSet appearAnimator;
  public Animator ratioSwitchAnimator;

  /**
   * Names each pool thread with an increasing counter, starting at 1. It must stay declared above
   * decodeExecutor, because static fields initialise in text order and the pool needs this
   * factory.
   */
  private final static ThreadFactory threadFactory = new ThreadFactory() {
    private final AtomicInteger threadCount = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
      return new Thread(r, "TouchTileImageViewExecutor #" + threadCount.getAndIncrement());
    }
  };

  /**
   * One pool shared by every instance of the view, used both to open sources and by each
   * TileDrawable to decode tiles.
   */
  private static final ExecutorService decodeExecutor = (ExecutorService) getDecodeExecutors();

  private boolean debug;

  private ImageRotateDegrees imageRotation = ImageRotateDegrees.ROTATE_NORMAL;

  // matrices
  private Matrix baseRectMatrix = new Matrix();
  /**
   * Current transform from image space to view pixels. setImageMatrix replaces the object, so
   * holders of an old reference do not see later changes.
   */
  public Matrix displayMatrix = new Matrix();

  // tile
  public final TileLayer tileManager = new TileLayer();

  // max scale and minscale
  private float maxScale = 1f;
  private float minScale = 1f;

  /**
   * Produces the fitted, normal and best matrices for a view rect and image rect; it must not be
   * null, as setConfiguration enforces.
   */
  TileMatrixProvider configuration = new BasicTileMatrixProvider();
  private TimeInterpolator interpolator = new FastOutSlowInInterpolator();

  // multi threads
  public boolean multiThreadDecodeEnabled = false;

  // custom scales
  private float suggestMaxScale = -1f;
  /**
   * Values of -1 mean no suggestion; computeScaleLimits only uses values above zero.
   */
  private float suggestMinScale = -1f;

  public RegionDecoderFactory regionDecoderFactory = RegionDecoderFactory.DEFAULT;

  /**
   * Holds a matrix's non-translation values plus a target centre. Each change rebuilds the matrix
   * so that the mapped viewRect is centred on that target, then pushes a copy to the owner.
   */
  private static class MatrixTranslator {
    private float translateX;
    private float translateY;

    private float[] values;
    public Matrix matrix;

    private RectF viewRect;
    private RectF displayRect;
    private TouchTileImageViewBase owner;

    /**
     * The values array must already exist and be at least as long as the input; the copy goes into
     * that array, not a new one.
     */
    void setValues(float[] values) {
      System.arraycopy(values, 0, this.values, 0, values.length);
      applyMatrix();
    }

    void setTranslation(PointF translation) {
      this.translateX = translation.x;
      this.translateY = translation.y;
      applyMatrix();
    }

    /**
     * Example: if viewRect maps to a rect centred at (500, 400) and the target is (540, 380), the
     * post-translate shifts it by (40, -20).
     */
    private void applyMatrix() {
      matrix.setValues(values);
      matrix.mapRect(displayRect, viewRect);
      float diffX = translateX - displayRect.centerX();
      float diffY = translateY - displayRect.centerY();

      // A post-translate runs after the scale, so the shift is in view pixels and keeps the scale
      // already set.
      matrix.postTranslate(diffX, diffY);
      owner.setImageMatrix(new Matrix(matrix));
    }
  }

  /**
   * Animation property that feeds matrix values into a MatrixTranslator; get returns null, so only
   * set carries a value.
   */
  private final static Property<MatrixTranslator, float[]> NON_TRANSLATIONS_PROPERTY
      = new Property(float[].class, "nonTranslations") {

    @Override
    public Object get(Object object) {
      return getValue((MatrixTranslator) object);
    }

    @Override
    public void set(Object object, Object value) {
      setValue((MatrixTranslator) object, (float[]) value);
    }

    public void setValue(MatrixTranslator object, float[] value) {
      object.setValues(value);
    }

    public float[] getValue(MatrixTranslator object) {
      return null;
    }
  };

  /**
   * Animation property that moves the centre of a MatrixTranslator; as with the other property,
   * only set carries a value.
   */
  private static final Property<MatrixTranslator, PointF> TRANSLATIONS_PROPERTY
      = new Property(PointF.class, "translations") {

    @Override
    public Object get(Object object) {
      return getValue((MatrixTranslator) object);
    }

    @Override
    public void set(Object object, Object value) {
      setValue((MatrixTranslator) object, (PointF) value);
    }

    public void setValue(MatrixTranslator object, PointF value) {
      object.setTranslation(value);
    }

    public PointF getValue(MatrixTranslator object) {
      return null;
    }
  };

  /**
   * May be null until setCallback is called.
   */
  protected TileViewCallback callback;

  protected abstract Animator getAlphaToFullTransparentAnimator ();

  protected abstract Animator getAlphaToOpacityAnimator ();

  public TouchTileImageViewBase(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init(){
  }

  public void setDebug(boolean debug) {
    this.debug = debug;
    tileManager.setShowDebug(debug);
  }

  /**
   * Below API 16 the call does nothing and the tile layer keeps its current setting.
   */
  public void setUseInBitmap(boolean useInBitmap) {
    if (Build.VERSION.SDK_INT < 16) {
      //not available
      return;
    }
    tileManager.setRecycleInvisible(useInBitmap);
  }

  public void setUseLruCache(boolean useLruCache) {
    tileManager.setLruEnabled(useLruCache);
  }

  public void setUsePrefetch(boolean usePrefetch) {
    tileManager.setCacheAllTiles(usePrefetch);
  }

  private Bitmap.Config preferredBitmapConfig = Bitmap.Config.ARGB_8888;

  /**
   * @param config the preferred bitmap config
   */
  public void setPreferredBitmapConfig(Bitmap.Config config) {
    this.preferredBitmapConfig = config;
  }

  public Bitmap.Config getPreferredBitmapConfig() {
    return this.preferredBitmapConfig;
  }

  /**
   * resetState runs first so old tiles, matrices and running animators are cleared before the new
   * bounds are used.
   */
  private void setImageRect(RectF imageRect) {
    resetState();

    this.imageRect = imageRect;
    updateMatrices();
    ViewCompat.postInvalidateOnAnimation(this);
  }

  /**
   * The height is always 2000 units and the width scales with the ratio. For example, 1.5 gives a
   * 3000 by 2000 rect, and getImageAspectRatio then returns 1.5.
   */
  public void setImageAspectRatio(float aspectRatio) {
    ensureMainThread();
    setImageRect(new RectF(0, 0, aspectRatio * 2000f, 2000f));
  }

  /**
   * requireNonNull throws NullPointerException before the thread check. Passing the same instance
   * again returns early without recomputing anything.
   */
  public void setConfiguration(TileMatrixProvider configuration) {
    // Config should never be null
    Objects.requireNonNull(configuration, "setConfiguration can't be null");
    ensureMainThread();

    if (this.configuration == configuration) {
      return;
    }
    this.configuration = configuration;
    updateMatrices();
    refreshConfiguration();
    ViewCompat.postInvalidateOnAnimation(this);
  }

  public TileMatrixProvider getConfiguration() {
    return configuration;
  }

  public float getImageAspectRatio() {
    // Returns -1 while no aspect ratio has been set.
    return imageRect == null ? -1 : imageRect.width() / imageRect.height();
  }

  /**
   * Needs imageRect, so it throws if setImageAspectRatio has not run yet. It replaces the tile
   * layer's drawable with a solid colour sized to imageRect.
   */
  public void setPlaceHolderBackgroundColor(int beforeColor) {
    if (imageRect == null) {
      throw new IllegalArgumentException("call setImageAspectRatio first");
    }
    ensureMainThread();
    tileManager.drawable = new ClipDrawableWrapper<>(new ColorRectDrawable(beforeColor, imageRect));
    ViewCompat.postInvalidateOnAnimation(this);
  }

  public List<Drawable> getImageDrawables() {
    ensureMainThread();

    return tileManager.getDrawables();
  }

  public void setImageFile(String path) {
    setImageFile(new File(path));
  }

  /**
   * Each openStream call opens a new stream, because loading reads the source once for EXIF and
   * once more per decoder.
   */
  public void setImageFile(final File imageFile) {
    setImageFileInternal(new ImageSource() {
      @Override
      public InputStream openStream() {
        // A missing file yields null, which setImageFileInternal treats as a reason to stop
        // loading.
        FileInputStream fileInputStream = null;
        try {
          fileInputStream = new FileInputStream(imageFile);
        } catch (FileNotFoundException e) {
          e.printStackTrace();
        }
        return fileInputStream;
      }

      @Override
      public void close() {

      }
    });
  }

  /**
   * Every stream wraps the same descriptor, which shares one file position.
   */
  public void setImageFile(final FileDescriptor fileDescriptor) {
    setImageFileInternal(new ImageSource() {
      @Override
      public InputStream openStream() {
        FileInputStream fileInputStream = new FileInputStream(fileDescriptor);
        try {
          // Rewinds the shared descriptor so that each read, for EXIF or for a decoder, starts at
          // byte zero.
          fileInputStream.getChannel().position(0);
        } catch (IOException e) {
          e.printStackTrace();
        }
        return fileInputStream;
      }

      @Override
      public void close() {

      }
    });
  }

  /**
   * Goes through the context's ContentResolver; a missing target yields null, which ends the load.
   */
  public void setImageFile(final Uri fileUri) {
    setImageFileInternal(new ImageSource() {
      @Override
      public InputStream openStream() {
        InputStream ins;
        try {
          ins = getContext().getContentResolver().openInputStream(fileUri);
        } catch (FileNotFoundException e) {
          e.printStackTrace();
          return null;
        }
        return ins;
      }

      @Override
      public void close() {

      }
    });
  }

  public void setImageFile(ImageSource imageSource) {
    setImageFileInternal(imageSource);
  }

  /**
   * Runs on the main thread through post. The rotation is the EXIF value in degrees: 0, 90, 180 or
   * 270.
   */
  public void onTileLoaded(RectF loadedRect, List<RegionDecoder> regionDecoders, int rotation) {
    // Identity check: a setImageAspectRatio call after the load started creates a new rect, so
    // these decoders belong to an old image and are dropped.
    if (imageRect != loadedRect) {
      // not loading this image
      return;
    }
    // The overlay decodes its tiles on the same shared pool, using the preferred bitmap config in
    // effect at this moment.
    TileOverlay tileOverlay = new TileOverlay(new TileDrawable(regionDecoders, rotation, preferredBitmapConfig, decodeExecutor), this, imageRect);
    this.tileManager.setOverlay(tileOverlay);
    refreshConfiguration();
    ViewCompat.postInvalidateOnAnimation(this);
  }

  /**
   * Whether to create two region decoders for a single image
   * @param enabled true if enable
   */
  public void setMultiThreadDecodeEnabled(boolean enabled) {
    this.multiThreadDecodeEnabled = enabled;
  }

  /**
   * @param regionDecoderFactory the region decoder factory
   */
  public void setPictureRegionDecoderFactory(RegionDecoderFactory regionDecoderFactory) {
    this.regionDecoderFactory = regionDecoderFactory;
  }

  // 设置图片
  private void setImageFileInternal(final ImageSource imageSource) {
    // Captures imageRect now, so the result is later tied to the image that was current when
    // loading began.
    final RectF rect = imageRect;
    // Opening streams and creating decoders happen off the main thread; only the handoff to
    // onTileLoaded returns to it.
    decodeExecutor.execute(new Runnable() {
      @Override
      public void run() {
        InputStream inputStream = imageSource.openStream();
        if (inputStream == null) {
          imageSource.close();
          return;
        }

        int rotation = 0;
        // ExifInterface may throw StackOverflowError
        try {
          // The InputStream constructor of ExifInterface needs API 24, so on older releases the
          // rotation stays 0. IO errors and stack overflows also leave it at 0.
          if (Build.VERSION.SDK_INT > 23) {
            ExifInterface exifInterface = new ExifInterface(inputStream);
            int exifRotation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int correctedRotationInDegrees;
            switch (exifRotation) {
              case ExifInterface.ORIENTATION_ROTATE_90:
                correctedRotationInDegrees = 90;
                break;
              case ExifInterface.ORIENTATION_ROTATE_180:
                correctedRotationInDegrees = 180;
                break;
              case ExifInterface.ORIENTATION_ROTATE_270:
                correctedRotationInDegrees = 270;
                break;
              default:
                correctedRotationInDegrees = 0;
                break;
            }
            rotation = correctedRotationInDegrees;
          }
        } catch (IOException e) {
          e.printStackTrace();
        } catch (StackOverflowError error) {
          error.printStackTrace();
        } finally {
          try {
            inputStream.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        final int r = rotation;

        List<RegionDecoder> regionDecoders = new ArrayList<>();
        // With multi-thread decoding on, two independent decoders are built from two separate
        // streams of the same source.
        int decodersCount = multiThreadDecodeEnabled ? 2 : 1;
        for (int i = 0; i < decodersCount; i++) {
          InputStream decoderInputStream = imageSource.openStream();
          // If any reopen fails, the whole load stops and nothing is posted, even if an earlier
          // decoder was already built.
          if (decoderInputStream == null) {
            imageSource.close();
            return;
          }
          // A decoder that fails to build is skipped, so the list may hold fewer decoders than
          // asked for, or none.
          try {
            RegionDecoder decoder = regionDecoderFactory.createDecoder(decoderInputStream);
            regionDecoders.add(decoder);
          } catch (IOException e) {
            e.printStackTrace();
          } finally {
            try {
              decoderInputStream.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }

        final List<RegionDecoder> decoders = regionDecoders;
        // Posts only when the first decoder reports a positive width and height; otherwise the
        // load ends quietly and no callback is called.
        if (decoders.size() > 0
            && decoders.get(0).getWidth() > 0
            && decoders.get(0).getHeight() > 0) {
          post(new Runnable() {
            @Override
            public void run() {
              onTileLoaded(rect, decoders, r);
            }
          });
        }

        // Called on the success path and after a failed decoder build, but only on this background
        // thread.
        imageSource.close();
      }
    });
  }

  /**
   * Leaves imageRect null, so drawContent draws nothing and refreshConfiguration and
   * updateMatrices do nothing until new bounds arrive.
   */
  private void resetState() {
    tileManager.reset();

    imageRect = null;
    baseRectMatrix = new Matrix();
    displayMatrix = new Matrix();
    cancelAnimations();
  }

  /**
   * end() moves each animator to its final state and fires its end listeners before the reference
   * is cleared.
   */
  protected void cancelAnimations() {
    if (this.appearAnimator != null) {
      this.appearAnimator.end();
      this.appearAnimator = null;
    }

    if (this.ratioSwitchAnimator != null) {
      this.ratioSwitchAnimator.end();
      this.ratioSwitchAnimator = null;
    }
  }

  public TimeInterpolator getInterpolator() {
    return interpolator;
  }

  public void setInterpolator(TimeInterpolator interpolator) {
    this.interpolator = interpolator;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    updateMatrices();
    refreshConfiguration();
  }

  /**
   * Needs a laid-out size, image bounds and a configuration. It applies the provider's scale to
   * the tile layer's matrix, then recomputes the zoom limits.
   */
  private void refreshConfiguration() {
    if (getWidth() > 0
        && getHeight() > 0
        && this.imageRect != null
        && this.configuration != null) {

      configuration.applyScale(tileManager.getMatrix());
      computeScaleLimits();
    }
  }

  // custom scales
  public void setSuggestMaxScaleValue(float suggestMaxScale) {
    // The check runs after the assignment, so order matters. Because both start at -1,
    // setSuggestMinScaleValue(2) before any max is set throws, so set the max first.
    this.suggestMaxScale = suggestMaxScale;
    if (this.suggestMinScale > this.suggestMaxScale) {
      throw new IllegalArgumentException("SuggestMinScaleValue > SuggestMaxScaleValue, error");
    }
  }

  public float getSuggestMaxScaleValue() {
    return this.suggestMaxScale;
  }

  public void setSuggestMinScaleValue(float suggestMinScale) {
    this.suggestMinScale = suggestMinScale;
    if (this.suggestMinScale > this.suggestMaxScale) {
      throw new IllegalArgumentException("SuggestMinScaleValue > SuggestMaxScaleValue, error");
    }
  }

  public float getSuggestMinScaleValue() {
    return this.suggestMinScale;
  }

  /**
   * Turns the internal maxScale into the units of the suggested values by dividing by the preview
   * ratio. Returns -1 while the tile layer reports no scales.
   */
  public float getCurrentMaxScaleValue() {
    float maxRatio = getCurrentMaxPreviewRectToDrawableScaleValue();
    if (maxRatio < 0) {
      return -1;
    }
    return maxScale / maxRatio;
  }

  public float getCurrentMinScaleValue() {
    float maxRatio = getCurrentMaxPreviewRectToDrawableScaleValue();
    if (maxRatio < 0) {
      return -1;
    }
    return minScale / maxRatio;
  }

  /**
   * max (preview_view_size / drawable_show_size)
   */
  private float getCurrentMaxPreviewRectToDrawableScaleValue() {
    // Takes the reciprocal of the smallest scale. For example, scales [0.5, 0.25] give 1 / 0.25 =
    // 4.
    List<Float> scales = tileManager.getScales();
    // 可见区域/局部图片大小
    if (scales.size() > 0) {
      float minScale = scales.get(0);
      for (Float scale : scales) {
        if (scale < minScale) {
          minScale = scale;
        }
      }

      return 1 / minScale;
    }

    return -1;
  }

  /**
   * Suggested limits are converted into matrix scale by multiplying by the preview ratio. For
   * example, a suggested max of 2 with a ratio of 4 gives 8.
   */
  private void computeScaleLimits() {
    float beforeScale = getCurrentMaxPreviewRectToDrawableScaleValue();
    float customMaxScale = -1f;
    if (this.suggestMaxScale > 0 && beforeScale > 0) {
      customMaxScale = this.suggestMaxScale * beforeScale;
    }
    float customMinScale = -1f;
    if (this.suggestMinScale > 0 && beforeScale > 0) {
      customMinScale = this.suggestMinScale * beforeScale;
    }

    // The best matrix sets the base for max zoom; the normal matrix scaled by 0.8 caps how far out
    // min zoom may go.
    float baseScale = MatrixHelper.getScale(configuration.getBestMatrix(getImageRotateDegrees()));
    float miniScale = MatrixHelper.getScale(configuration.getNormalMatrix(getImageRotateDegrees())) * 0.8f;
    // A custom min can only lower the limit, never raise it above 80% of the normal scale.
    if (customMinScale > 0) {
      minScale = Math.min(customMinScale, miniScale);
    } else {
      // The default min lets the image shrink to roughly a quarter or fifth of the view. For
      // example, in a 1080 by 1920 portrait view, valueX is 270 and valueY is 384.
      int valueX, valueY;
      if (getHeight() > getWidth()) {
        valueX = getWidth() / 4;
        valueY = getHeight() / 5;
      } else if (getHeight() < getWidth()) {
        valueX = getWidth() / 5;
        valueY = getHeight() / 4;
      } else {
        valueX = getWidth() / 5;
        valueY = getHeight() / 5;
      }
      RectF imageRect = getBaseOriginDisplayRect();
      // Continuing the example with a 3000 by 2000 image: max(270/3000, 384/2000) = 0.192, which
      // is then capped by miniScale.
      float normalMinScale = Math.min(Math.max(valueX / imageRect.width(), valueY / imageRect.height()), miniScale);
      minScale = normalMinScale;
    }

    // Without a suggestion the max is 1.5 times the best scale; a custom max is never below the
    // best scale.
    if (customMaxScale > 0) {
      maxScale = Math.max(baseScale, customMaxScale);
    } else {
      maxScale = baseScale * 1.5f;
    }
    // Keeps maxScale at or above minScale even when a small custom max conflicts with the min.
    maxScale = Math.max(maxScale, minScale);
  }

  @Override
  protected void drawContent(Canvas canvas) {
    // Nothing is drawn before an aspect ratio is set or after a reset. viewVisibleRect may be null
    // when passed on.
    if (this.imageRect == null) {
      return;
    }

    tileManager.drawLayers(canvas, imageRect, getViewRect(), viewVisibleRect, displayMatrix);
  }

  /**
   * Stores the given object itself, so callers pass a copy if they keep changing their own matrix.
   */
  protected void setImageMatrix(Matrix imageMatrix) {
    this.displayMatrix = imageMatrix;
    ViewCompat.postInvalidateOnAnimation(this);
  }

  public void setCallback(TileViewCallback callback) {
    this.callback = callback;
  }

  /**
   * Fades the whole view from opaque to transparent with the default ValueAnimator duration; the
   * caller starts it.
   */
  protected ValueAnimator getDefaultDisappearFallbackAnimator() {
    ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1.0f,0.0f);
    alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        TouchTileImageViewBase.this.setAlpha((Float)animation.getAnimatedValue());
      }
    });
    return alphaAnimator;
  }

  // 调整大小、切屏、旋转
  private void updateMatrices() {
    // Skipped until the view has a size, bounds and a configuration; onSizeChanged and
    // setImageRect call it again when these arrive.
    if (getWidth() <= 0
        || getHeight() <= 0
        || this.imageRect == null
        || this.configuration == null) {
      return;
    }

    // Passes a copy, so the provider cannot change imageRect itself.
    RectF imageSizeRect = new RectF(imageRect);
    configuration.init(getViewRect(), imageSizeRect);

    // The fitted matrix for the current rotation becomes both the base and the display matrix,
    // which discards any zoom or pan.
    Matrix rectMatrix = new Matrix(configuration.getMatrix(getImageRotateDegrees()));
    baseRectMatrix.set(rectMatrix);
    displayMatrix.set(rectMatrix);

    setImageMatrix(new Matrix(displayMatrix));
    computeScaleLimits();
    // postLayoutAction runs after each successful matrix rebuild and is not cleared, so it runs
    // again on later rebuilds.
    runPostLayoutAction();
  }

  public ImageRotateDegrees getImageRotateDegrees() {
    return imageRotation;
  }

  /**
   * Setting the same rotation again returns early. Without a size, bounds or a configuration, only
   * the value is stored and matrices are rebuilt later.
   */
  public void setImageRotateDegrees(ImageRotateDegrees imageRotateDegrees) {
    ensureMainThread();
    if (this.imageRotation == imageRotateDegrees) {
      return;
    }
    this.imageRotation = imageRotateDegrees;

    if (getWidth() <= 0
        || getHeight() <= 0
        || this.imageRect == null
        || this.configuration == null) {
      return;
    }

    cancelAnimations();

    // 保存当前显示矩阵图片holder居中点原始坐标
    float[] centerCoordinatePoints = null;
    // Skipped when the display matrix is still identity, since then no view has been laid out to
    // keep a position from.
    if (!displayMatrix.isIdentity()) {
      RectF currentDisplayRect = getCurrentDisplayRect();
      RectF viewRect = getViewRect();
      // intersect replaces the rect with its visible part, so the saved point is the centre of
      // what is on screen.
      if (currentDisplayRect.intersect(viewRect)) {
        centerCoordinatePoints = new float[]{currentDisplayRect.centerX(), currentDisplayRect.centerY()};
      }
      if (centerCoordinatePoints != null) {
        Matrix invertMatrix = new Matrix();
        // Maps that screen point back into image coordinates, which stay valid after the matrix
        // changes.
        displayMatrix.invert(invertMatrix);
        invertMatrix.mapPoints(centerCoordinatePoints);
      }
    }

    // Rebuilds the fitted matrix for the new rotation; this resets zoom and pan before the saved
    // point is centred again.
    updateMatrices();
    refreshConfiguration();

    if (centerCoordinatePoints != null) {
      RectF viewRect = getViewRect();
      displayMatrix.mapPoints(centerCoordinatePoints);
      // Maps the saved image point through the new matrix and shifts it to the view centre.
      displayMatrix.postTranslate(viewRect.centerX() - centerCoordinatePoints[0], viewRect.centerY() - centerCoordinatePoints[1]);

      // Measured once after centring; both the horizontal and the vertical clamp below use this
      // same rect.
      RectF displayRect = getCurrentDisplayRect();
      // An axis narrower than the view is centred. A wider axis is shifted to close a gap: for
      // example, left 50 in a 1000 wide view moves by -50.
      if (displayRect.width() <= viewRect.width()) {
        displayMatrix.postTranslate(viewRect.centerX() - displayRect.centerX(), 0);
      } else if (displayRect.left > 0) {
        displayMatrix.postTranslate(-displayRect.left, 0);
      } else if (displayRect.right < viewRect.right) {
        displayMatrix.postTranslate(viewRect.right - displayRect.right, 0);
      }
      if (displayRect.height() <= viewRect.height()) {
        displayMatrix.postTranslate(0, viewRect.centerY() - displayRect.centerY());
      } else if (displayRect.top > 0) {
        displayMatrix.postTranslate(0, -displayRect.top);
      } else if (displayRect.bottom < viewRect.bottom) {
        displayMatrix.postTranslate(0, viewRect.bottom - displayRect.bottom);
      }
    }

    ViewCompat.postInvalidateOnAnimation(this);
  }

  private final List<Runnable> postRunnables = new ArrayList<>();
  /**
   * Runs the action directly in the caller's thread and frame, not through post.
   */
  private void runPostLayoutAction() {
    if (this.postLayoutAction != null) {
      this.postLayoutAction.run();
    }
  }


  private RectF viewVisibleRect = null;

  /**
   * Set the visible rect that is passed to the tile layer when drawing
   * @param viewVisibleRect The rect, or null to clear it
   */
  public void setViewVisibleRect(RectF viewVisibleRect) {
    ensureMainThread();

    // Stores a copy and only invalidates when the value really changes; equals on null returns
    // false, so the first rect always applies.
    if (viewVisibleRect != null) {
      if (!viewVisibleRect.equals(this.viewVisibleRect)) {
        this.viewVisibleRect = new RectF(viewVisibleRect);
        invalidate();
      }
    } else {
      if (this.viewVisibleRect != null) {
        this.viewVisibleRect = null;
        invalidate();
      }
    }
  }

  public RectF getViewVisibleRect() {
    // Returns a copy, so callers cannot change the stored rect.
    return viewVisibleRect == null ? null : new RectF(viewVisibleRect);
  }

  /**
   * Throws when an animator is held but not running, which breaks the rule that both fields are
   * non-null only while they run.
   */
  protected boolean isIdle() {
    if (this.appearAnimator != null && !this.appearAnimator.isRunning()) {
      throw new IllegalStateException("mAppearOrDisAppearAnimator is not null but not running");
    }

    if (this.ratioSwitchAnimator != null && !this.ratioSwitchAnimator.isRunning()) {
      throw new IllegalStateException("mImageRatioSwitchAnimator is not null but not running");
    }

    return this.appearAnimator == null && this.ratioSwitchAnimator == null;
  }

  protected Matrix getCurrentDisplayMatrix() {
    return new Matrix(displayMatrix);
  }

  protected Matrix getBaseRectMatrix() {
    return new Matrix(baseRectMatrix);
  }

  /**
   * Returns null before an aspect ratio is set; the display rect getters below copy this result.
   */
  protected RectF getBaseOriginDisplayRect() {
    return imageRect != null ? new RectF(imageRect) : null;
  }

  protected RectF getBaseDisplayRect() {
    RectF baseDisplayRect = new RectF(getBaseOriginDisplayRect());
    getBaseRectMatrix().mapRect(baseDisplayRect);

    return baseDisplayRect;
  }

  protected RectF getMiniBaseDisplayRect() {
    RectF baseDisplayRect = new RectF(getBaseOriginDisplayRect());
    getMiniMatrix().mapRect(baseDisplayRect);

    return baseDisplayRect;
  }

  protected Matrix getMiniMatrix() {
    return configuration.getNormalMatrix(getImageRotateDegrees());
  }

  /**
   * Starts at the view's own origin, not at its position in the parent.
   */
  protected RectF getViewRect() {
    return new RectF(0, 0, getWidth(), getHeight());
  }

  /**
   * The image bounds mapped through the current display matrix, in view pixels.
   */
  public RectF getCurrentDisplayRect() {
    RectF displayRect = new RectF(getBaseOriginDisplayRect());
    getCurrentDisplayMatrix().mapRect(displayRect);

    return displayRect;
  }

  /**
   * Where the image sits at the fitted position for the current rotation, whatever the current
   * zoom.
   */
  protected RectF getDefaultDisplayRect() {
    RectF defaultRect = new RectF(getBaseOriginDisplayRect());
    new Matrix(configuration.getMatrix(getImageRotateDegrees())).mapRect(defaultRect);

    return defaultRect;
  }

  protected float getMaxScaleValue() {
    return maxScale;
  }

  protected float getMinScaleValue() {
    return minScale;
  }

  @Override
  public void invalidateDrawable(Drawable dr) {
    // Tile drawables are recognised through verifyDrawable, so their invalidations redraw this
    // view.
    if (verifyDrawable(dr)) {
      invalidate();
    } else {
      super.invalidateDrawable(dr);
    }
  }

  @Override
  protected boolean verifyDrawable(Drawable who) {
    if (super.verifyDrawable(who)) {
      return true;
    }

    // Counts the tile layer's drawables as this view's own, on top of those the parent view knows.
    return tileManager.containsDrawable(who);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Drops the tile overlay when detached; a new setImageFile call is needed to bring tiles back.
    tileManager.clearOverlay();
  }

  private void ensureMainThread(){
    // Compares loopers, so any thread other than the main one throws, including threads that have
    // a looper.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      throw new AndroidRuntimeException("TouchTileImageView method can only be call on main thread");
    }
  }

  protected void onDebugLog(String msg) {
  }
}
