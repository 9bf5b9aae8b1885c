/*
 * Issues a renderer's transform calls for the default and cropped cases, and fills a vertex array
 * with the corners of an axis-aligned rectangle.
 */
package com.ss.android.ugc.aweme.live.alphaplayer.render;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.ss.android.ugc.aweme.live.alphaplayer.model.CropRegion;
import com.ss.android.ugc.aweme.live.alphaplayer.model.DataSource;

public class VertexUtils {

  public static void setupDefaultTransform(DataSource.TransformTarget renderer) {
    MethodCollector.i(32050);
    renderer.translate(-0.5f, -0.5f);
    renderer.scale(2);
    renderer.reset();
    MethodCollector.o(32050);
  }

  public static void applyCropTransform(DataSource.TransformTarget renderer,
      CropRegion cropRegion) {
    MethodCollector.i(32166);
    if (cropRegion.isEmpty()) {
      MethodCollector.o(32166);
      return;
    }
    // These are the distances from the crop's far edges to 1: a crop at x 0.25 with width 0.5
    // gives f_x = 1 - 0.75 = 0.25.
    float f_y = 1.0f - (cropRegion.y + cropRegion.height);
    float f_x = 1.0f - (cropRegion.x + cropRegion.width);


    renderer.flipX(f_x);
    renderer.flipY(f_y);
    renderer.translate(cropRegion.x, cropRegion.y);
    MethodCollector.o(32166);
  }

  public static void setRectCoords(float[] data, float left, float top, float right, float bottom) {
    MethodCollector.i(32190);
    if (data == null || data.length < 8) {
      RuntimeException runtimeException = new RuntimeException("data is invalid");
      MethodCollector.o(32190);
      throw runtimeException;
    }
    // Corners are written as x,y pairs in the order bottom-left, bottom-right, top-left,
    // top-right, and only the first eight slots are touched.
    data[0] = left;
    data[1] = bottom;
    data[2] = right;
    data[3] = bottom;
    data[4] = left;
    data[5] = top;
    data[6] = right;
    data[7] = top;
    MethodCollector.o(32190);
  }


}
