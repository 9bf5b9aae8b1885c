/*
 * Converts between motion photo files and separate image and video files, and checks whether a
 * file or media item is a motion photo. exportVideo and exportImage parse the file's metadata,
 * then copy the bytes after or before the video start offset. createMotionPhotoFile tags the video
 * with extend info and passes both parts to a muxer. The live photo checks read the same
 * extend-info key, from the file or from a media store row, and treat a value starting with
 * "motionphoto" as a motion photo.
 */
package com.vivo.external_livephoto.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.FileUtils;

import com.SystemApiHooks;
import com.vivo.external_livephoto.LivePhoto;
import com.vivo.media.common.ErrorCode;
import com.vivo.media.common.motionphoto.MotionPhotoMetadata;
import com.vivo.mediaextinfo.ExtendInfoUtil;
import com.vivo.motionphoto.MotionPhotoMuxer;
import com.vivo.motionreader.parser.MotionPhotoParser;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public class MotionPhotoUtils {
    private static final String TAG = MotionPhotoUtils.class.getSimpleName();

    public static int SUPPORT;
    public static int VERSION;
    public static String PRODUCT;
    public static boolean DEBUG;
    /**
     * Owner package whose rows postCheck re-reads from the file; it is not final, so reassigning
     * it changes which rows are re-read.
     */
    public static String SAFE_CENTER = "com.vivo.safecenter";

    static {
        SUPPORT = SystemProps.getIntProperty("ro.vivo.camera.livephoto.support", 0);
        VERSION = SystemProps.getIntProperty("ro.vivo.camera.livephoto.version", 0);
        PRODUCT = SystemProps.getProperty("ro.product.model.bbk", "").toUpperCase();
        DEBUG = SystemProps.getBooleanProperty("debug.vivo.livephoto", false);
    }

    /**
     * Returns an ErrorCode ordinal: FILE_IO when metadata is missing, has no video bytes or a
     * negative start offset, or on any IOException; otherwise OK. livePhoto must be non-null, and
     * its timestamp is set before copying, so it is filled even if the copy later fails.
     */
    public static int exportVideo(String motionPhotoPath, String videoPath, LivePhoto livePhoto) {
        MotionPhotoMetadata motionPhotoMetadata = MotionPhotoParser.parse(motionPhotoPath);
        if (motionPhotoMetadata == null || motionPhotoMetadata.videoSize <= 0 || motionPhotoMetadata.videoStartPosition < 0) {
            SystemApiHooks.logError(TAG, "getVideoMetaData motion photo xmp is empty, motionPhotoPath:" + motionPhotoPath);
            return ErrorCode.FILE_IO.ordinal();
        }
        livePhoto.photoTimeStamp = motionPhotoMetadata.photoPresentationTimestampUs;

        InputStream inputStream = null;
        OutputStream outputStream = null;
        int errorCode = ErrorCode.FILE_IO.ordinal();
        try {
            inputStream = Files.newInputStream(FileSystems.getDefault().getPath(motionPhotoPath));
            // Moves to the embedded video, and everything from there to end of file is copied;
            // e.g. start 3,000,000 in a 5,000,000-byte file copies 2,000,000 bytes.
            inputStream.skip(motionPhotoMetadata.videoStartPosition);
            // CREATE with TRUNCATE_EXISTING overwrites any existing file at videoPath instead of
            // appending.
            outputStream = Files.newOutputStream(FileSystems.getDefault().getPath(videoPath), StandardOpenOption.CREATE,
                    StandardOpenOption.TRUNCATE_EXISTING);
            long size = FileUtils.copy(inputStream, outputStream);
            if (size != motionPhotoMetadata.videoSize) {
                // a size mismatch is only logged, the export still counts as done
                SystemApiHooks.logError(TAG, "getVideoMetaData copy failed, size:" + size
                        + " motionPhotoMetadata.videoSize:" + motionPhotoMetadata.videoSize);
                errorCode = ErrorCode.OK.ordinal();
            } else {
                errorCode = ErrorCode.OK.ordinal();
            }
        } catch (IOException e) {
            SystemApiHooks.logError(TAG, "getVideoMetaData file not found, motionPhotoPath:" + motionPhotoPath + " e:" + e);
            errorCode = ErrorCode.FILE_IO.ordinal();
        } finally {
            // Closing both in finally covers every path, including a failed output open where
            // outputStream is still null.
            closeSilently(inputStream);
            closeSilently(outputStream);
        }
        return errorCode;
    }

    /**
     * Applies the same validation as exportVideo, including the video size check, though only the
     * leading image bytes are written.
     */
    public static int exportImage(String motionPhotoPath, String imagePath) {
        MotionPhotoMetadata motionPhotoMetadata = MotionPhotoParser.parse(motionPhotoPath);
        if (motionPhotoMetadata == null || motionPhotoMetadata.videoSize <= 0 || motionPhotoMetadata.videoStartPosition < 0) {
            SystemApiHooks.logError(TAG, "getVideoMetaData motion photo xmp is empty, motionPhotoPath:" + motionPhotoPath);
            return ErrorCode.FILE_IO.ordinal();
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        int errorCode = ErrorCode.FILE_IO.ordinal();
        try {
            inputStream = Files.newInputStream(FileSystems.getDefault().getPath(motionPhotoPath));
            outputStream = Files.newOutputStream(FileSystems.getDefault().getPath(imagePath), StandardOpenOption.CREATE,
                    StandardOpenOption.TRUNCATE_EXISTING);
            // the still image is everything before the embedded video
            copyStream(inputStream, outputStream, motionPhotoMetadata.videoStartPosition);
            errorCode = ErrorCode.OK.ordinal();
        } catch (IOException e) {
            SystemApiHooks.logError(TAG, "getVideoMetaData file not found, motionPhotoPath:" + motionPhotoPath + " e:" + e);
            errorCode = ErrorCode.FILE_IO.ordinal();
        } finally {
            closeSilently(inputStream);
            closeSilently(outputStream);
        }
        return errorCode;
    }

    /**
     * Returns true or throws: an extend-info write returning zero or less, or a muxer result other
     * than OK, becomes an IOException.
     */
    public static boolean createMotionPhotoFile(String imagePath, String imageMimeType,
                                                long timeStamp,
                                                boolean isMotionPhoto,
                                                String videoPath, String videoMimeType,
                                                String motionPhotoPath,
                                                int motionPhotoVersion, int motionPhotoSource)
            throws IOException {
        MotionPhotoMuxer muxer = new MotionPhotoMuxer();
        try {
            Map<String, Object> extendinfo = new HashMap<>();
            // Pads "motionphoto000" plus the version on the right to 28 characters, then turns the
            // padding spaces into zeros; version 2 gives "motionphoto0002" followed by 13 zeros.
            extendinfo.put("com.android.camera.livephoto", String.format("%-28s",
                    "motionphoto000" + motionPhotoVersion).replace(' ', '0'));
            if (ExtendInfoUtil.writeExtendInfo(videoPath, extendinfo, true) <= 0) {
                throw new IOException("exportLivePhoto appendExtendInfo failed");
            }
            muxer.setPhotoDataSource(imagePath);
            muxer.setVideoDataSource(videoPath);
            muxer.setOutput(motionPhotoPath);
            muxer.setPhotoPresentationTimestampUs(timeStamp);
            // Read after writeExtendInfo, so the length is that of the video file as it stands
            // after tagging.
            muxer.setVideoFileSize(new File(videoPath).length());
            muxer.setPhotoMime(imageMimeType);
            muxer.setVideoMime(videoMimeType);
            muxer.setMotionPhoto(isMotionPhoto);
            muxer.setVMotionPhotoVersion(motionPhotoVersion);
            muxer.setVMotionPhotoSource(motionPhotoSource);
            ErrorCode errorCode = muxer.execute();

            if (errorCode != ErrorCode.OK) {
                throw new IOException("exportLivePhoto execute failed, errorCode:" + errorCode);
            }
        } finally {
            // Runs both on success and when an exception is thrown, so the muxer is released
            // either way.
            muxer.release();
        }
        return true;
    }

    /**
     * Returns null when the cursor is null or empty or any exception occurs, since errors are only
     * logged. Columns are read by index, so their order must match projection.
     */
    public static MediaInfo queryLivePhoto(final Context context,
                                           final Uri uri) {
        final String[] projection = new String[]{
                "_id",
                "_data",
                "live_photo",
                "owner_package_name"
        };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection,
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                MediaInfo info = new MediaInfo();
                info.id = cursor.getLong(0);
                info.dataPath = cursor.getString(1);
                info.livePhoto = cursor.getString(2);
                info.ownerPackage = cursor.getString(3);
                // Runs only for a found row, so rows owned by SAFE_CENTER take their live_photo
                // value from the file instead of the store.
                postCheck(info);
                return info;
            }
        } catch (Exception e) {
            SystemApiHooks.logError(TAG, "query error: " + e);
        } finally {
            closeSilently(cursor);
        }
        return null;
    }

    /**
     * Overwrites livePhoto with whatever the read returns, even null, so the store value is
     * dropped for that owner.
     */
    public static void postCheck(MediaInfo info) {
        // files owned by the safe center are re-read from the file's own extend info
        if (SAFE_CENTER.equals(info.ownerPackage)) {
            long t = System.currentTimeMillis();
            String value = (String) ExtendInfoUtil.readExtendInfo(info.dataPath,
                    "com.android.camera.livephoto");
            info.livePhoto = value;
        }
    }

    /**
     * Reads the tag straight from the file; the cast throws ClassCastException if the stored value
     * is not a String.
     */
    public static String queryLivePhoto(String path) {
        String value = (String) ExtendInfoUtil.readExtendInfo(path,
                "com.android.camera.livephoto");
        return value;
    }

    public static boolean isMotionPhoto(String path) {
        String livePhoto = queryLivePhoto(path);
        // A null result means no tag. The prefix matches the value format createMotionPhotoFile
        // writes, e.g. "motionphoto0002" followed by zeros.
        return livePhoto != null && livePhoto.startsWith("motionphoto");
    }

    /**
     * Goes through the media store query and postCheck, so a failed query or a missing row gives
     * false.
     */
    public static boolean isMotionPhoto(Context context, Uri uri) {
        long t = System.currentTimeMillis();
        boolean result = false;
        MediaInfo info = queryLivePhoto(context, uri);
        if (info != null && info.livePhoto != null && info.livePhoto.startsWith("motionphoto")) {
            result = true;
        }
        return result;
    }

    /**
     * Asks the media scanner, via a broadcast, to index the file so it shows up in content
     * queries.
     */
    public static void notifyMediaChange(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    /**
     * Catches every Throwable from close, so cleanup in finally blocks cannot replace the caller's
     * result or exception.
     */
    public static void closeSilently(final Closeable c) {
        try {
            if (null != c) {
                c.close();
            }
        } catch (Throwable t) {
            // do nothing
        }
    }

    /**
     * Copies at most length bytes in 8 KB chunks and never reads past the limit; e.g. length
     * 20,000 reads 8192, 8192, then 3616. End of input ends the loop quietly, so fewer bytes may
     * be written.
     */
    public static void copyStream(final InputStream in, final OutputStream out, long length)
            throws IOException {
        final byte[] bytes = new byte[8 * 1024];
        while (length > 0) {
            int count = in.read(bytes, 0, (int) Math.min(bytes.length, length));
            if (count == -1) {
                break;
            }
            out.write(bytes, 0, count);
            length -= count;
        }
    }

    /**
     * Snapshot of one media store row, filled by queryLivePhoto and possibly changed by postCheck.
     */
    public static class MediaInfo {
        public long id;
        public String dataPath;
        public String livePhoto;
        public String ownerPackage;

        @Override
        public String toString() {
            return "MediaInfo{_id=" + id
                    + ", owner='" + ownerPackage + '\''
                    + ", _data='" + dataPath + '\''
                    + ", live_photo='" + livePhoto + '\''
                    + '}';
        }
    }

}
