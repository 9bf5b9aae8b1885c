/*
 * Uploads a bitmap into a new OpenGL ES 2.0 texture and deletes textures by id, with 0 meaning
 * failure or no texture in both methods. Both must run on a thread with a current GL context.
 */
package com.ss.android.ugc.aweme.live.alphaplayer.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.SystemApiHooks;

public class TextureUtils {

  public static int createTexture(Bitmap bitmap) {
    MethodCollector.i(32053);
    int[] textures = new int[1];
    if (bitmap == null || bitmap.isRecycled()) {
      SystemApiHooks.logError("AlphaPlayer", "bitmap can not be use");
      MethodCollector.o(32053);
      return 0;
    }
    GLES20.glGenTextures(1, textures, 0);
    if (textures[0] == 0) {
      SystemApiHooks.logError("AlphaPlayer",
          "Could not generate a new OpenGL textureId object.");
      MethodCollector.o(32053);
      return 0;
    }
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
    // GLES 2.0 allows mipmaps and repeat wrapping only for power-of-two sizes.
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    // x & (x - 1) clears the lowest set bit, so it is zero only for powers of two or zero: 256 &
    // 255 = 0 passes, 300 & 299 = 296 fails.
    boolean powerOfTwo = (width & (width - 1)) == 0 && (height & (height - 1)) == 0;
    // The mipmap filter needs the glGenerateMipmap below, or sampling the texture fails.
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
        powerOfTwo ? GLES20.GL_LINEAR_MIPMAP_LINEAR : GLES20.GL_LINEAR);
    if (!powerOfTwo) {
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
          GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
          GLES20.GL_CLAMP_TO_EDGE);
    }
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
        GLES20.GL_LINEAR);
    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    if (powerOfTwo) {
      GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
    }
    // Unbinding afterwards keeps later GL calls from changing this texture by accident.
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    MethodCollector.o(32053);
    return textures[0];
  }

  public static void deleteTexture(int textureId) {
    MethodCollector.i(32168);
    // 0 is what createTexture returns on failure and never names a generated texture, so there is
    // nothing to delete.
    if (textureId == 0) {
      MethodCollector.o(32168);
      return;
    }
    GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    MethodCollector.o(32168);
  }

}
