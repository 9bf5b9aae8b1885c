/*
 * Builds a motion photo by editing a photo's XMP metadata to describe a two-item container, with
 * the photo as Primary and the video as MotionPhoto, and then appending the video bytes to the
 * output file. Callers set the sources, output path, video size, timestamp and vendor values
 * through the setters or public fields, then call execute, then call release. execute validates
 * the settings and opens streams from the paths only where no stream was supplied. It then edits
 * the XMP read from the photo stream, rewinds that stream to write the photo with the new metadata
 * to the output, and appends the video stream.
 */
package com.vivo.motionphoto;

import android.os.SystemClock;

import com.a.a.d;
import com.vivo.media.common.ErrorCode;
import com.vivo.media.common.motionphoto.MotionPhotoDescription;
import com.vivo.media.common.motionphoto.MotionPhotoSupport;
import com.vivo.media.common.util.FileUtils;
import com.vivo.media.common.util.MediaLog;
import com.vivo.media.common.util.XmpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class MotionPhotoMuxer {
    private static final String TAG = "MotionPhotoMuxer";
    private static final String XMP_TAG = "MotionPhotoXmpWriter";
    private static final String CAMERA_NS = "http://ns.google.com/photos/1.0/camera/";
    private static final String VENDOR_CAMERA_NS = "http://ns.vendor.example/photos/1.0/camera/";
    private static final String CONTAINER_NS = "http://ns.google.com/photos/1.0/container/";
    private static final String CONTAINER_ITEM_NS = "http://ns.google.com/photos/1.0/container/item/";
    /**
     * execute rejects negative values, and the value written to the metadata is also clamped at
     * zero.
     */
    public long photoPresentationTimestampUs;
    /**
     * Recorded as the Length of the MotionPhoto item, and execute requires it to be positive.
     */
    public long videoFileSize;
    public boolean motionPhoto = true;
    /**
     * Written to the vendor namespace only when greater than zero, so the default -1 for the
     * source leaves that entry out.
     */
    public int vMotionPhotoVersion = 1;
    public int vMotionPhotoSource = -1;
    /**
     * A stream set here takes precedence over photoPath or videoPath, and release closes both
     * streams whether the caller or execute opened them.
     */
    public FileInputStream photoInput;
    public FileInputStream videoInput;
    public String photoMime = "image/jpeg";
    public String videoMime = "video/mp4";
    public String photoPath;
    public String videoPath;
    public String outputPath;
    /**
     * When set, execute requires outputPath to equal photoPath, ignoring case, so the photo is
     * rewritten in place.
     */
    public boolean sameFileRequired;

    public MotionPhotoMuxer() {
        MediaLog.info(TAG, "MotionPhotoMuxer version:1.0.0.0-portrait_live-0213");
    }

    /**
     * Returns PARAM_INVALID for bad settings, META_MODIFY_FAIL when the XMP cannot be built or
     * written, FILE_IO when the video append writes nothing, and OK otherwise. Errors while
     * opening streams, creating the output or rewinding are thrown as IOException.
     */
    public ErrorCode execute() throws IOException {
        MediaLog.info(TAG, "execute begin");
        if (this.videoFileSize <= 0) {
            MediaLog.error(TAG, "execute invalid video size:" + this.videoFileSize);
            return ErrorCode.PARAM_INVALID;
        }
        if (this.photoPresentationTimestampUs < 0) {
            MediaLog.error(TAG, "execute invalid photoPresentationTimestampUs:" + this.photoPresentationTimestampUs);
            return ErrorCode.PARAM_INVALID;
        }
        long startTime = SystemClock.elapsedRealtime();
        // The Primary item has length 0 and the MotionPhoto item carries videoFileSize, both with
        // padding 0. Primary is listed first, so it is appended to the Directory first.
        ArrayList<MotionPhotoDescription.ContainerItem> items = new ArrayList<>(2);
        items.add(new MotionPhotoDescription.ContainerItem(this.photoMime, "Primary", 0, 0));
        items.add(new MotionPhotoDescription.ContainerItem(this.videoMime, "MotionPhoto", this.videoFileSize, 0));
        if (this.videoInput == null) {
            if (this.videoPath != null) {
                this.videoInput = new FileInputStream(this.videoPath);
            } else {
                MediaLog.error(TAG, "inputVideoSource is invalid.");
                return ErrorCode.PARAM_INVALID;
            }
        }
        if (this.photoInput == null) {
            if (this.photoPath != null) {
                this.photoInput = new FileInputStream(this.photoPath);
            } else {
                MediaLog.error(TAG, "inputPhotoSource is invalid.");
                return ErrorCode.PARAM_INVALID;
            }
        }
        if (this.outputPath == null) {
            MediaLog.error(TAG, "outputPath is null.");
            return ErrorCode.PARAM_INVALID;
        }
        File outFile = new File(this.outputPath);
        if (!outFile.exists()) {
            outFile.createNewFile();
        }
        // For example, photoPath /a/IMG.jpg and outputPath /A/img.JPG pass this check. A different
        // path, or a null photoPath when only photoInput was set, returns PARAM_INVALID.
        if (this.sameFileRequired && !this.outputPath.equalsIgnoreCase(this.photoPath)) {
            MediaLog.error(TAG, "execute photoPath not equals outputPah.");
            return ErrorCode.PARAM_INVALID;
        }
        MotionPhotoDescription motionPhotoDescription = new MotionPhotoDescription(this.photoPresentationTimestampUs, this.motionPhoto, items, this.vMotionPhotoVersion, this.vMotionPhotoSource);
        boolean res;
        List<MotionPhotoDescription.ContainerItem> descriptionItems = motionPhotoDescription.items;
        // Only a description holding exactly two items gets written. Anything else sets res to
        // false and ends with META_MODIFY_FAIL.
        if (descriptionItems != null && descriptionItems.size() == 2) {
            long xmpStartTime = SystemClock.elapsedRealtime();
            d xmpMeta = null;
            if (motionPhotoDescription.items != null) {
                MotionPhotoSupport.setEnabled(true);
                // The XMP is read from photoInput's current position. If this yields null, the
                // first use below throws, and the catch turns that into META_MODIFY_FAIL.
                xmpMeta = XmpUtils.readXmpMeta(this.photoInput);
                try {
                    // MotionPhoto is passed as 1 or 0 from the flag, and the version as a fixed 1
                    // whatever vMotionPhotoVersion holds. The timestamp is clamped to at least 0.
                    xmpMeta.a(CAMERA_NS, "MotionPhoto", Integer.valueOf(motionPhotoDescription.motionPhoto ? 1 : 0));
                    xmpMeta.a(CAMERA_NS, "MotionPhotoVersion", Integer.valueOf(1));
                    xmpMeta.a(CAMERA_NS, "MotionPhotoPresentationTimestampUs",
                            Long.valueOf(Math.max(motionPhotoDescription.photoPresentationTimestampUs, 0L)));
                    int version = motionPhotoDescription.vMotionPhotoVersion;
                    if (version > 0) {
                        xmpMeta.a(VENDOR_CAMERA_NS, "VMotionPhotoVersion", Integer.valueOf(version));
                    }
                    int source = motionPhotoDescription.vMotionPhotoSource;
                    if (source > 0) {
                        xmpMeta.a(VENDOR_CAMERA_NS, "VMotionPhotoSource", Integer.valueOf(source));
                    }
                    xmpMeta.a(VENDOR_CAMERA_NS, "VMediaKitVersion", "1.0.0.0-portrait_live-0213");
                    int oldItemCount = xmpMeta.b(CONTAINER_NS, "Directory");
                    MediaLog.debug(XMP_TAG, "addXmpMetadata oldContainerItems:" + oldItemCount);
                    // An existing Primary item is kept; an old MotionPhoto item is removed.
                    boolean hasPrimary = false;
                    // The walk goes from the highest index down to 1 because MotionPhoto entries
                    // are removed by index inside the loop. Going upward would shift the entry
                    // after each removal into the index just handled and skip it.
                    for (int index = oldItemCount; index >= 1; index--) {
                        com.a.a.c.b_2 semanticProperty = xmpMeta.a(CONTAINER_NS,
                                com.a.a.f.a("Directory", index) + com.a.a.f.a(CONTAINER_NS, "Item"),
                                CONTAINER_ITEM_NS, "Semantic");
                        MediaLog.debug(XMP_TAG, "addXmpMetadata value:" + semanticProperty.a() + " optionsString:"
                                + semanticProperty.b().f() + " i:" + index);
                        // Only the Semantic value decides what happens to an entry, and entries
                        // with any other Semantic are left as they are.
                        if ("Primary".equals(semanticProperty.a())) {
                            hasPrimary = true;
                        } else if ("MotionPhoto".equals(semanticProperty.a())) {
                            xmpMeta.a(CONTAINER_NS, "Directory", index);
                            if (MediaLog.isVerboseEnabled()) {
                                MediaLog.verbose(XMP_TAG, "addXmpMetadata after remove old MotionPhoto item, xmpMeta:"
                                        + XmpUtils.toXmpString(xmpMeta));
                            }
                        }
                    }
                    // With hasPrimary set, only the MotionPhoto item is added. For example, an old
                    // [Primary, MotionPhoto] directory becomes [Primary, new MotionPhoto].
                    for (MotionPhotoDescription.ContainerItem item : motionPhotoDescription.items) {
                        if (hasPrimary && "Primary".equals(item.semantic)) {
                            continue;
                        }
                        // A fresh Directory entry is appended first, so the four fields below land
                        // in it.
                        xmpMeta.a(CONTAINER_NS, "Directory", new com.a.a.b.d().g(true).h(true), null,
                                new com.a.a.b.d().f(true));
                        // Index -1 addresses the item appended last.
                        String itemPath = com.a.a.f.a("Directory", -1) + com.a.a.f.a(CONTAINER_NS, "Item");
                        xmpMeta.a(CONTAINER_NS, itemPath, CONTAINER_ITEM_NS, "Mime", item.mime);
                        xmpMeta.a(CONTAINER_NS, itemPath, CONTAINER_ITEM_NS, "Semantic", item.semantic);
                        // Length and Padding are passed as decimal strings; for example, a
                        // videoFileSize of 2048 gives "2048".
                        xmpMeta.a(CONTAINER_NS, itemPath, CONTAINER_ITEM_NS, "Length", String.valueOf(item.length));
                        xmpMeta.a(CONTAINER_NS, itemPath, CONTAINER_ITEM_NS, "Padding", String.valueOf(item.padding));
                    }
                    if (MediaLog.isVerboseEnabled()) {
                        MediaLog.verbose(XMP_TAG, "addXmpMetadata final xmp:" + XmpUtils.toXmpString(xmpMeta));
                    }
                } catch (Exception e) {
                    // Any failure while editing is logged and leaves xmpMeta null, which the check
                    // below maps to res false.
                    MediaLog.error(XMP_TAG, "create xmpMeta failed, e:" + e);
                    xmpMeta = null;
                }
            }
            if (xmpMeta != null) {
                // readXmpMeta read from this stream, so its position is reset to 0 before
                // writeXmpMeta reads the photo again for the output.
                this.photoInput.getChannel().position(0L);
                res = XmpUtils.writeXmpMeta(this.photoInput, this.outputPath, xmpMeta);
                MediaLog.info(XMP_TAG, "addXmpMetadata res:" + res + " cost:"
                        + (SystemClock.elapsedRealtime() - xmpStartTime) + "ms, motionPhotoDescription:"
                        + motionPhotoDescription);
            } else {
                MediaLog.error(XMP_TAG, "addXmpMetadata getMotionPhotoXmpMeta failed!");
                res = false;
            }
        } else {
            MediaLog.error(XMP_TAG, "motionPhotoDescriptions items is invalid!");
            res = false;
        }
        if (!res) {
            return ErrorCode.META_MODIFY_FAIL;
        }
        // The video is appended after the photo written above, and a result of 0 or less ends with
        // FILE_IO. OK needs both the metadata write and this append to succeed.
        long writeLen = FileUtils.appendToFile(this.videoInput, this.outputPath);
        if (writeLen <= 0) {
            return ErrorCode.FILE_IO;
        }
        MediaLog.info(TAG, "execute end, cost:" + (SystemClock.elapsedRealtime() - startTime) + "ms");
        return ErrorCode.OK;
    }

    /**
     * Versions of 0 or less are ignored, and the previous value stays, 1 by default.
     */
    public void setVMotionPhotoVersion(int version) {
        MediaLog.info(TAG, "setVMotionPhotoVersion " + version);
        if (version > 0) {
            this.vMotionPhotoVersion = version;
        }
    }

    /**
     * No check happens here; execute rejects negative values.
     */
    public void setPhotoPresentationTimestampUs(long time) {
        MediaLog.info(TAG, "setPhotoPresentationTimestampUs " + time);
        this.photoPresentationTimestampUs = time;
    }

    public void setOutput(String outputPath) {
        MediaLog.info(TAG, "setOutput outputPath:" + outputPath);
        if (outputPath == null) {
            throw new InvalidParameterException("outputPath is null");
        }
        this.outputPath = outputPath;
    }

    public void setMotionPhoto(boolean isMotionPhoto) {
        MediaLog.info(TAG, "setMotionPhoto " + isMotionPhoto);
        this.motionPhoto = isMotionPhoto;
    }

    /**
     * Closes both input streams, including those execute opened from paths, since execute does not
     * close them itself.
     */
    public void release() {
        MediaLog.info(TAG, "release");
        FileUtils.close(this.photoInput);
        FileUtils.close(this.videoInput);
    }

    /**
     * Any value is stored, but only values above 0 reach the metadata.
     */
    public void setVMotionPhotoSource(int source) {
        MediaLog.info(TAG, "setVMotionPhotoSource " + source);
        this.vMotionPhotoSource = source;
    }

    /**
     * Checked only in execute, which needs a positive size.
     */
    public void setVideoFileSize(long size) {
        MediaLog.info(TAG, "setVideoFileSize " + size);
        this.videoFileSize = size;
    }

    public void setVideoMime(String mime) {
        MediaLog.info(TAG, "setVideoMime " + mime);
        // A null type, or one not starting with video/, is ignored, and the previous value stays,
        // video/mp4 by default.
        if (mime != null && mime.startsWith("video/")) {
            this.videoMime = mime;
        }
    }

    public void setPhotoMime(String mime) {
        MediaLog.info(TAG, "setPhotoMime " + mime);
        // A null type, or one not starting with image/, is ignored, and the previous value stays,
        // image/jpeg by default.
        if (mime != null && mime.startsWith("image/")) {
            this.photoMime = mime;
        }
    }

    /**
     * Only records the path, after checking that it exists. execute opens the stream, and only if
     * photoInput is still null.
     */
    public void setPhotoDataSource(String photoPath) throws FileNotFoundException {
        MediaLog.info(TAG, "setDataSource photoPath:" + photoPath);
        if (photoPath == null) {
            throw new InvalidParameterException("photoPath is null");
        }
        File photoFile = new File(photoPath);
        if (!photoFile.exists()) {
            throw new FileNotFoundException("photoFile not found");
        }
        this.photoPath = photoPath;
    }

    /**
     * Same checks as the photo source: a null path throws InvalidParameterException, a missing
     * file throws FileNotFoundException, and the stream is opened later by execute.
     */
    public void setVideoDataSource(String videoPath) throws FileNotFoundException {
        MediaLog.info(TAG, "setDataSource videoPath:" + videoPath);
        if (videoPath == null) {
            throw new InvalidParameterException("videoPath is null");
        }
        File videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            throw new FileNotFoundException("videoFile not found");
        }
        this.videoPath = videoPath;
    }
}
