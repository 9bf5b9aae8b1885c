/*
 * Turns camera frames into upright Bitmaps. toBitmap reads the frame size and rotation into a
 * FrameSpec and packs the three YUV planes into one NV21 array. toBitmapFromYuv then JPEG-encodes
 * that array, decodes it back into a Bitmap and rotates it through transformBitmap. Packing uses
 * one bulk copy when the U and V planes prove to be a single interleaved buffer offset by one
 * byte. Otherwise it copies each plane sample by sample into the NV21 layout. A failed conversion
 * is logged and yields null.
 */
package com.ixlaren.photo.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;

import androidx.camera.core.ExperimentalGetImage;
import androidx.camera.core.ImageProxy;

import com.ChunkBlockIndexingInfo;
import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class ImageConverter {
    /**
     * Expects NV21 bytes for spec.width by spec.height, which for 640 by 480 is 460800 bytes.
     */
    public static Bitmap toBitmapFromYuv(ByteBuffer image, FrameSpec spec) {
        MethodCollector.i(4301);

        // Rewinding makes the copy start at index 0 whatever the caller left the position at, and
        // the copy takes every byte up to the limit.
        image.rewind();
        int imageInBuffersize = image.limit();
        byte[] imageInBuffer = new byte[imageInBuffersize];
        image.get(imageInBuffer, 0, imageInBuffersize);
        Bitmap result;
        try {
            YuvImage yuvImage = new YuvImage(
                    imageInBuffer, ImageFormat.NV21,
                    spec.width, spec.height, null);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The full frame is encoded at quality 80 only so that BitmapFactory can decode it
            // into a Bitmap.
            yuvImage.compressToJpeg(
                    new Rect(0, 0,
                            spec.width, spec.height), 80, baos);
            byte[] imageBytes = baos.toByteArray();
            Bitmap bitmapImage = BitmapFactory.decodeByteArray(
                    imageBytes, 0, imageBytes.length);
            baos.close();

            // The frame is rotated by the camera's reported degrees, with no flip on either axis.
            result = transformBitmap(bitmapImage,
                    spec.rotation,
                    false,
                    false);
        }
        catch (Exception e) {
            // The closing collector call is repeated here so the early return still matches the
            // opening call.
            ChunkBlockIndexingInfo.logError("VisionProcessorBase", "Error: " + e.getMessage());
            MethodCollector.o(4301);
            return null;
        }
        MethodCollector.o(4301);
        return result;
    }
    /**
     * Builds the spec from the proxy's own size and rotation, then feeds the packed NV21 buffer
     * into toBitmapFromYuv.
     */
    @ExperimentalGetImage
    public static Bitmap toBitmap(ImageProxy image){
        MethodCollector.i(4400);
        FrameSpec spec = new FrameSpec.Builder()
                .width(image.getWidth())
                .height(image.getHeight())
                .rotation(image.getImageInfo().getRotationDegrees())
                .build();
        Bitmap result = toBitmapFromYuv(
                toNv21Buffer(
                        image.getImage().getPlanes(),
                        image.getWidth(),
                        image.getHeight()
                ),
                spec
        );
        MethodCollector.o(4400);
        return result;
    }

    private static Bitmap transformBitmap(Bitmap bitmap,
                                          int rotation,
                                          boolean horizontally, boolean vertically){
        MethodCollector.i(4406);
        Matrix matrix = new Matrix();
        // Rotation comes first, and a scale of -1 then mirrors the rotated image on the axis that
        // was asked for.
        matrix.postRotate(rotation);

        float P = horizontally?-1:1;
        float Q = vertically?-1:1;
        matrix.postScale(P, Q);

        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap,
                0,
                0,
                bitmap.getWidth(),
                bitmap.getHeight(),
                matrix,
                true);
        // createBitmap can hand back its source unchanged, so the source is recycled only when a
        // new bitmap came back.
        if (rotatedBitmap != bitmap)
            bitmap.recycle();
        MethodCollector.o(4406);
        return rotatedBitmap;
    }


    private static ByteBuffer toNv21Buffer(Image.Plane[] planes, int width, int height) {
        MethodCollector.i(4502);
        // For 640 by 480, ySize is 307200 and uvSize is 76800, giving a 460800-byte array whose
        // last 153600 bytes hold the V and U pairs.
        int ySize = width * height;
        int uvSize = width * height / 4;

        byte[] nv21 = new byte[ySize + uvSize * 2];

        // Both branches leave the luma bytes in the first ySize bytes and the chroma bytes after
        // them, with V at even positions and U at odd positions.
        if (isUvInterleaved(planes, width, height)) {
            // copy the Y plane.
            planes[0].getBuffer().get(nv21, 0, ySize);

            // copy the V then U planes.
            ByteBuffer uBuffer = planes[1].getBuffer();
            // When interleaved, the V buffer's first byte is the first V sample and the U buffer
            // holds every later pair. One V byte plus ySize/2 - 1 U-buffer bytes fill the chroma
            // area; for 640 by 480 that is 1 plus 153599 bytes.
            ByteBuffer vBuffer = planes[2].getBuffer();

            // read the first byte of the V plane.
            vBuffer.get(nv21, ySize, 1);

            // read the remaining U and V together.
            uBuffer.get(nv21, ySize + 1, ySize * 2 / 4 - 1);
        } else {
            // copy the Y plane.
            copyPlane(planes[0], width, height, nv21, 0, 1);

            // copy the U plane.
            copyPlane(planes[1], width, height, nv21, ySize + 1, 2);

            // copy the V plane.
            copyPlane(planes[2], width, height, nv21, ySize, 2);
        }
        ByteBuffer result = ByteBuffer.wrap(nv21);

        MethodCollector.o(4502);
        return result;
    }
    private static boolean isUvInterleaved(Image.Plane[] planes, int width, int height){
        MethodCollector.i(4598);
        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();

        // The original position and limit are saved so they can be restored after the test shifts
        // them.
        int vPos = vBuffer.position();
        int uLimit = uBuffer.limit();

        // set the position and limit of the buffers.
        vBuffer.position(vPos + 1);
        // Skipping V's first byte and dropping U's last byte lines the two buffers up if they
        // overlap. For 640 by 480, the remaining count must equal 153598, and compareTo must find
        // the bytes identical.
        uBuffer.limit(uLimit - 1);
        // check if both buffers are equal.
        boolean isUvInterleaved = (vBuffer.remaining() == (2 * width * height / 4 - 2)) && (vBuffer.compareTo(uBuffer) == 0);
        // restore position and limit.
        vBuffer.position(vPos);
        // Restoring both buffers keeps the later bulk copies reading from their real start and
        // end.
        uBuffer.limit(uLimit);
        MethodCollector.o(4598);
        return isUvInterleaved;
    }

    private static void copyPlane(Image.Plane plane,
                                  int width,
                                  int height,
                                  byte[] nv21,
                                  int offset,
                                  int pixelStride) {
        MethodCollector.i(4703);
        ByteBuffer buffer = plane.getBuffer();
        buffer.rewind();

        // Rounding up counts a final row that is shorter than the row stride. For example, a
        // 76800-byte plane with a stride of 320 gives 240 rows.
        int numRows = (buffer.limit() + plane.getRowStride() - 1) / plane.getRowStride();
        // An empty buffer would give zero rows, so the method returns early and height is never
        // divided by zero.
        if (numRows == 0) {
            MethodCollector.o(4703);
            return;
        }
        // The scale factor is the plane's subsampling. For example, 480 rows of height over 240
        // rows of plane gives 2, so 640 columns of width give 320 samples per row.
        int scaleFactor = height / numRows;
        int numCols = width / scaleFactor;

        int rowOffset = 0;
        for (int row = 0; row < numRows; row++) {
            int colOffset = rowOffset;
            for (int col = 0; col < numCols; col++) {
                // Absolute reads leave the buffer position alone. Restarting each row from
                // rowOffset skips any padding between the row's last sample and the row stride.
                nv21[offset] = buffer.get(colOffset);
                offset += pixelStride;
                colOffset += plane.getPixelStride();
            }
            rowOffset += plane.getRowStride();
        }
        MethodCollector.o(4703);
    }
}
