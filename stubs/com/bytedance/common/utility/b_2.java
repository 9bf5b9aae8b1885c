// Stand-in for the maker's common utility library (com.bytedance.common.utility): bitmap helpers: a picture's EXIF rotation, a file decoded to fit a size, a bitmap turned by an angle.
package com.bytedance.common.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileInputStream;
import java.io.IOException;

public final class b_2 {
    private b_2() {
    }

    /** The angle in degrees that the picture at path is to be turned by, from its EXIF orientation. */
    public static int a(String path) throws IOException {
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /** The picture at path, decoded at the largest power-of-two reduction that still covers maxWidth x maxHeight; null when it can't be read. */
    public static Bitmap a(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return decode(path, options);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /** The bitmap turned by angle degrees; the same bitmap when the angle is 0. */
    public static Bitmap a(Bitmap bitmap, int angle) {
        if (bitmap == null || angle % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** {@link #a(String)} under the name that the crop dialog imports. */
    public static int readPictureDegree(String path) throws IOException {
        return a(path);
    }

    /** {@link #a(Bitmap, int)} under the name that the crop dialog imports. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int angle) {
        return a(bitmap, angle);
    }
}
