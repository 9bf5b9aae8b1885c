/*
 * Turns a share's image, given as a URL, a local file path or an in-memory Bitmap, into encoded
 * bytes delivered through a ThumbnailCallback. prepareImageWithOptions picks the source: URLs are
 * fetched through DialogFactory.loadBitmap, local files are decoded here, and the Bitmap is used
 * only when imageUrl is empty. Thumbnails go through compressThumbnail, which hands the work to
 * CameraConfirmEnterEvent.compressBitmap, while other results are JPEG-encoded at quality 85.
 * Small local images come from decodeScaledBitmap, which subsamples, scales to cover a box and
 * applies EXIF rotation, after which decodeSquareBitmap crops the centre square.
 */
package com.bytedance.ug.sdk.share.image.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.bytedance.ug.sdk.share.api.callback.BitmapCallback;
import com.bytedance.ug.sdk.share.api.entity.ShareContent;
import com.bytedance.ug.sdk.share.api.entity.ShareStrategy;
import com.bytedance.ug.sdk.share.impl.manager.DialogFactory;
import com.bytedance.ug.sdk.share.impl.util.CameraConfirmEnterEvent;
import com.bytedance.ug.sdk.share.impl.util.CameraScanEnterEvent;
import com.bytedance.ug.sdk.share.impl.util.ShareLogger;
import com.bytedance.ug.sdk.share.impl.util.UrlUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class ShareImageUtil {

    /**
     * 准备分享用的图片，非组件分享策略时使用小图
     *
     * @param shareContent 分享相关内容
     * @param callback     回调监听器
     */
    public static void prepareImage(final ShareContent shareContent, ThumbnailCallback callback) {
        // Component-based share strategies get the full-size image; every other strategy asks for
        // a small one, and this entry point never asks for the unified variant.
        prepareImageWithOptions(shareContent, callback, shareContent.shareStrategy != ShareStrategy.SHARE_WITH_COMPONENT &&
                shareContent.shareStrategy != ShareStrategy.SHARE_WITH_COMPONET_OPTIMIZE, false);
    }

    public static void prepareImageWithOptions(final ShareContent shareContent, final ThumbnailCallback callback,
                                               final boolean isSmallImage, final boolean isUnifiedImage) {
        // Without a callback there is nowhere to deliver a result, so nothing is loaded; a null
        // shareContent still reports null.
        if (callback == null) {
            return;
        }
        if (shareContent == null) {
            callback.onResult(null);
            return;
        }
        String imagePath = shareContent.imageUrl;
        // An empty imageUrl falls back to imageBitmap, which is always thumbnail-compressed
        // whatever isSmallImage says.
        if (TextUtils.isEmpty(imagePath)) {
            if (shareContent.imageBitmap != null) {
                callback.onResult(compressThumbnail(shareContent.imageBitmap, isUnifiedImage));
            } else {
                callback.onResult(null);
            }
            return;
        }
        if (UrlUtils.isUrl(imagePath)) {
            // The load-start event is paired with onImageLoadEnd in both the success and the
            // failure callback, so each started load is closed.
            CameraScanEnterEvent.onImageLoadStart(shareContent);
            DialogFactory.getInstance().loadBitmap(imagePath, new BitmapCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    CameraScanEnterEvent.onImageLoadEnd();
                    // A recycled bitmap cannot be read, so it is reported as a failure just like a
                    // missing one.
                    if (bitmap == null || bitmap.isRecycled()) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                        return;
                    }

                    if (callback != null) {
                        if (isSmallImage) {
                            callback.onResult(compressThumbnail(bitmap, isUnifiedImage));
                        } else {
                            callback.onResult(bitmapToBytes(bitmap));
                        }
                    }
                }

                @Override
                public void onFailed() {
                    CameraScanEnterEvent.onImageLoadEnd();
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            });
        } else {
            File file = new File(imagePath);
            Bitmap bitmap = null;
            // A path that does not exist leaves bitmap null and ends in onResult(null).
            if (file.exists()) {
                if (isSmallImage) {
                    // Unified small images are decoded at full size and handed to
                    // compressThumbnail; this branch delivers and recycles its own bitmap, so it
                    // returns before the JPEG step below.
                    if (isUnifiedImage && callback != null) {
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        callback.onResult(compressThumbnail(bitmap, true));
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        return;
                    } else {
                        // Other small images are cut to a 114 by 114 centre square, with
                        // half-pixel rounding in the scale, before being JPEG-encoded.
                        bitmap = decodeSquareBitmap(file.getAbsolutePath(), 114, 114, true);
                    }
                } else {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                }
            }
            ByteArrayOutputStream baos = null;
            if (bitmap != null) {
                try {
                    baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                    callback.onResult(baos.toByteArray());
                } catch (Exception e) {
                    ShareLogger.logException(e);
                } finally {
                    if (baos != null) {
                        try {
                            baos.close();
                        } catch (IOException e) {
                            ShareLogger.log(e.toString());
                        }
                    }
                    // The decoded bitmap belongs to this method, so it is recycled once its JPEG
                    // bytes have been handed over.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            } else {
                callback.onResult(null);
            }
        }
    }

    /**
     * 缩放后裁剪为居中的方形图，会丢失部分像素
     *
     * @param file        压缩对象
     * @param maxWidth    最大宽度
     * @param maxHeight   最大高度
     * @param forceScaled 是否使用4舍5入方式计算scale
     * @return Bitmap
     */
    public static Bitmap decodeSquareBitmap(String file, float maxWidth, float maxHeight, boolean forceScaled) {
        // Passing mustEqualInner false makes the decoded image cover the box, so its shorter side
        // matches the box and cropping the longer side yields the square.
        Bitmap bitmap = decodeScaledBitmap(file, maxWidth, maxHeight, false, forceScaled);
        if (bitmap == null) {
            return null;
        }
        Bitmap result = null;
        int edgeLength = 0;
        if (bitmap.getHeight() > bitmap.getWidth()) {
            edgeLength = bitmap.getWidth();
        } else {
            edgeLength = bitmap.getHeight();
        }
        try {
            // Example: a 228 by 114 bitmap gives edgeLength 114 and an x offset of (228 - 114) / 2
            // = 57 with a y offset of 0, keeping the middle 114 by 114 region.
            result = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - edgeLength) / 2,
                    (bitmap.getHeight() - edgeLength) / 2, edgeLength, edgeLength);
        } catch (OutOfMemoryError e) {
            result = null;
        }
        return result;
    }

    /**
     * 缩放图片
     *
     * @param fullFilename   带路径全量文件名
     * @param maxWidth       最大宽度
     * @param maxHeight      最大高度
     * @param mustEqualInner true时缩放后宽高均不超过最大值，false时缩放后覆盖最大宽高
     * @param forceScaled    是否使用4舍5入方式计算scale
     */
    private static Bitmap decodeScaledBitmap(String fullFilename, float maxWidth, float maxHeight, boolean mustEqualInner,
                                             boolean forceScaled) {

        // This first pass reads only the header, getting the original size without allocating
        // pixels; a file that cannot be decoded reports non-positive sizes and returns null.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fullFilename, options);
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

        if (actualHeight <= 0 || actualWidth <= 0) {
            return null;
        }

        float imgRatio = ((float) actualWidth)
                / ((float) actualHeight);
        float maxRatio = maxWidth / maxHeight;

        if (mustEqualInner) {
            // Fit mode scales by the smaller ratio so neither side exceeds the box, e.g. 1000 by
            // 500 into 114 by 114 becomes 114 by 57.
            if (actualHeight > maxHeight || actualWidth > maxWidth) {
                if (imgRatio < maxRatio) {
                    actualWidth = (int) (maxHeight / actualHeight * actualWidth);
                    actualHeight = (int) maxHeight;
                } else if (imgRatio > maxRatio) {
                    actualHeight = (int) (maxWidth / actualWidth * actualHeight);
                    actualWidth = (int) maxWidth;
                } else {
                    actualHeight = (int) maxHeight;
                    actualWidth = (int) maxWidth;
                }
            }
        } else {
            // Cover mode scales so both sides reach the box. Example: 1000 by 500 into 114 by 114
            // has imgRatio 2 above maxRatio 1, so height becomes 114 and width 114 / 500 * 1000 =
            // 228. Images already within the box on both sides keep their size.
            if (actualHeight > maxHeight || actualWidth > maxWidth) {
                if (imgRatio < maxRatio) {
                    actualHeight = (int) (maxWidth / actualWidth * actualHeight);
                    actualWidth = (int) maxWidth;
                } else if (imgRatio > maxRatio) {
                    actualWidth = (int) (maxHeight / actualHeight * actualWidth);
                    actualHeight = (int) maxHeight;
                } else {
                    actualHeight = (int) maxHeight;
                    actualWidth = (int) maxWidth;
                }
            }
        }


        // Integer truncation can shrink the short side of an extreme aspect ratio to 0, and
        // createBitmap rejects a zero dimension, so such sizes return null.
        if (actualHeight <= 0 || actualWidth <= 0) {
            return null;
        }
        // Subsampling first keeps the decoded bitmap near the target size, and the matrix below
        // does the exact scaling; in the example, sample size 4 decodes 1000 by 500 as 250 by 125.
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // A 16 KB scratch buffer that the decoder uses during this decode.
        byte[] byte_ = new byte[16 * 1024];
        options.inTempStorage = byte_;
        Bitmap scaledBitmap = null;
        Bitmap bmap = null;
        try {
            bmap = BitmapFactory.decodeFile(fullFilename, options);
        } catch (OutOfMemoryError e) {
            return scaledBitmap;
        }
        // options.outWidth and outHeight now hold the subsampled decode size, so these are the
        // remaining scale factors: 228 / 250 = 0.912 in the example.
        float scaleX = actualWidth * 1.0f / (float) options.outWidth;
        float scaleY = actualHeight * 1.0f / (float) options.outHeight;

        float mx = actualWidth / 2.0f;
        float my = actualHeight / 2.0f;
        Matrix matrix = new Matrix();

        // 使用4舍5入方式计算scale
        if (forceScaled) {
            // Adding half a pixel to the target rounds the scale up slightly, e.g. 228.5 / 250 =
            // 0.914.
            scaleX = (actualWidth + 0.5f) / (float) options.outWidth;
            scaleY = (actualHeight + 0.5f) / (float) options.outHeight;
        }

        matrix.setScale(scaleX, scaleY, mx, my);

        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight,
                    Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return scaledBitmap;
        }
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(matrix);
        // The source is drawn centred on the canvas and the matrix scales about that centre, so
        // its edges land on the canvas edges: the left edge at 114 - 125 = -11 maps to 114 + (-11
        // - 114) * 0.912 = 0.
        canvas.drawBitmap(bmap, mx - bmap.getWidth() / 2, my - bmap.getHeight() / 2,
                new Paint(Paint.FILTER_BITMAP_FLAG));
        // Only the intermediate decode is recycled; scaledBitmap is what the caller receives.
        bmap.recycle();

        // 按EXIF方向信息旋转图片
        ExifInterface exif;
        try {
            exif = new ExifInterface(fullFilename);
            // EXIF orientation values 6, 3 and 8 select rotations of 90, 180 and 270 degrees; a
            // missing or any other value leaves the matrix at identity.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Matrix matrix1 = new Matrix();
            if (orientation == 6) {
                matrix1.postRotate(90);
            } else if (orientation == 3) {
                matrix1.postRotate(180);
            } else if (orientation == 8) {
                matrix1.postRotate(270);
            }
            // A 90 or 270 degree rotation swaps width and height, so a later square crop works on
            // the rotated image.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(),
                    scaledBitmap.getHeight(), matrix1, true);
        } catch (IOException e) {
            // If EXIF cannot be read, the scaled but unrotated bitmap is returned.
            e.printStackTrace();
        }

        return scaledBitmap;
    }

    /**
     * JPEG-encodes at quality 85; a null bitmap, or an exception while encoding, yields null.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        byte[] result = null;
        ByteArrayOutputStream baos = null;
        if (bitmap != null) {
            try {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                result = baos.toByteArray();
            } catch (Exception e) {
                ShareLogger.logException(e);
                result = null;
            } finally {
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                        ShareLogger.log(e.toString());
                    }
                }
            }
        }
        return result;
    }

    /**
     * 计算采样倍数，使解码后的像素数不超过目标像素数的2倍
     *
     * @param options bitmap option
     * @return 采样倍数
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Example: 1000 by 500 towards 228 by 114 gives a height ratio of round(4.39) = 4 and a
        // width ratio of round(4.39) = 4, so the starting size is 4.
        if (height > reqHeight || width > reqWidth) {

            // 计算实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        float totalPixels = width * height;

        // Anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // The loop keeps raising the size until the decoded pixel count is at most twice the
        // request: 500000 / 16 = 31250 is under 228 * 114 * 2 = 51984, so 4 stays. A ratio that
        // rounded to 0 makes the quotient infinite, so the loop lifts it to at least 1.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * 按不同上限压缩缩略图
     */
    public static byte[] compressThumbnail(Bitmap targetBitmap, boolean isUnifiedImage) {
        // The unified flag selects 128 instead of 32 as the limit passed to
        // CameraConfirmEnterEvent.compressBitmap, which decides what that limit measures.
        if (isUnifiedImage) {
            return CameraConfirmEnterEvent.compressBitmap(targetBitmap, 128);
        }

        return CameraConfirmEnterEvent.compressBitmap(targetBitmap, 32);
    }
}
