package com.bytedance.edu.tutor.imageviewer.extension.view.touchtileimageview;

import android.graphics.Matrix;

/**
 * Listener for load, gesture and state events. Methods with default bodies are optional, and the
 * rest must be implemented.
 */
public interface TileViewCallback {

  boolean isReady();

  void onError();

  /**
   * On load success
   */
  void onLoaded();

  // transforms
  /**
   * Called when the scale changed
   * @param scale scale
   */
  void onScaleChanged(float scale);

  /**
   * Called when the scale changed
   * @param scale scale
   * @param focusX anchor x point
   * @param focusY anchor y point
   */
  default void onScaleAt(float scale, float focusX, float focusY) {}

  /**
   * Called when the image is translated
   * @param transX X translate offset
   * @param transY Y translate offset
   */
  default void onPanned(float transX, float transY) {}

  default void onMatrixChanged(Matrix oldMatrix, Matrix newMatrix) {}

  /**
   * Called on tap event
   */
  default void onTap() {}

  void onFling(float vX, float vY);

  void onDestroy();
  void onReset();
  void onStateChanged(int state);

  // called when loading changed
  void onLoadingChanged(boolean isLoading);

  boolean onTouchMove(float dx, float dy);
}
