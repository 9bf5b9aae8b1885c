/*
 * Holds where the still photo and the embedded video sit inside one motion-photo file, as byte
 * offsets and sizes, plus the photo timestamp, version, source id, media kit version string and
 * motion-photo flag, and can cross process boundaries through Parcel. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order. equals and hashCode cover the same
 * nine fields, so equal instances hash alike.
 */
package com.vivo.media.common.motionphoto;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.vivo.media.common.Metadata;

/**
 * Motion photo (or micro video) extracted from a JPEG image.
 */
public final class MotionPhotoMetadata implements Metadata {
    /**
     * Required by the Parcelable contract: createFromParcel delegates to the Parcel constructor,
     * and newArray allocates an empty typed array of the requested size.
     */
    public static final Parcelable.Creator<MotionPhotoMetadata> CREATOR;

    static {
        // Each MethodCollector.i call in this class is matched by a MethodCollector.o call with
        // the same number before every return.
        MethodCollector.i(12365);
        CREATOR = new Parcelable.Creator<MotionPhotoMetadata>() {
            @Override
            public MotionPhotoMetadata createFromParcel(Parcel in) {
                return new MotionPhotoMetadata(in);
            }

            @Override
            public MotionPhotoMetadata[] newArray(int size) {
                return new MotionPhotoMetadata[size];
            }
        };
        MethodCollector.o(12365);
    }

    /**
     * Byte offset of the photo in the entire video data. Inclusive.
     */
    public final long photoStartPosition;

    /**
     * Byte size of the photo.
     */
    public final long photoSize;

    /**
     * Presentation timestamp of the photo in microseconds.
     */
    public final long photoPresentationTimestampUs;

    /**
     * Byte offset of the video in the entire video data. Inclusive.
     */
    public final long videoStartPosition;

    /**
     * Byte size of the video.
     */
    public final long videoSize;
    public final String mediaKitVersion;
    /**
     * Not final because the Parcel constructor assigns it only on SDK 29 and later; on older
     * releases an unparcelled instance keeps the default false.
     */
    public boolean motionPhoto;

    public final int vMotionPhotoVersion;

    public final int vMotionPhotoSource;

    public MotionPhotoMetadata(long photoStartPosition, long photoSize,
            long photoPresentationTimestampUs, long videoStartPosition, long videoSize,
            int vMotionPhotoVersion, int vMotionPhotoSource, String mediaKitVersion ,
                               boolean isMotionPhoto) {
        MethodCollector.i(12109);
        this.photoStartPosition = photoStartPosition;
        this.photoSize = photoSize;
        this.photoPresentationTimestampUs = photoPresentationTimestampUs;
        this.videoStartPosition = videoStartPosition;
        this.videoSize = videoSize;
        this.vMotionPhotoVersion = vMotionPhotoVersion;
        this.vMotionPhotoSource = vMotionPhotoSource;
        this.mediaKitVersion = mediaKitVersion;
        this.motionPhoto = isMotionPhoto;
        MethodCollector.o(12109);
    }

    /**
     * Reads in exactly the order writeToParcel writes: five longs, two ints, one string, then the
     * boolean only on SDK 29 and later. Changing one side without the other shifts every later
     * read.
     */
    public MotionPhotoMetadata(Parcel in) {
        MethodCollector.i(12234);
        photoStartPosition = in.readLong();
        photoSize = in.readLong();
        photoPresentationTimestampUs = in.readLong();
        videoStartPosition = in.readLong();
        videoSize = in.readLong();
        vMotionPhotoVersion = in.readInt();
        vMotionPhotoSource = in.readInt();
        mediaKitVersion = in.readString();
        if (Build.VERSION.SDK_INT >= 29) {
            motionPhoto = in.readBoolean();
        }

        MethodCollector.o(12234);
    }

    @Override
    public int describeContents() {
        // writeToParcel writes no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(photoStartPosition);
        dest.writeLong(photoSize);
        dest.writeLong(photoPresentationTimestampUs);
        dest.writeLong(videoStartPosition);
        dest.writeLong(videoSize);
        dest.writeInt(vMotionPhotoVersion);
        dest.writeInt(vMotionPhotoSource);
        dest.writeString(mediaKitVersion);

        // Uses the same SDK check as the read side, since Parcel.writeBoolean and readBoolean
        // exist only from API 29.
        if (Build.VERSION.SDK_INT >= 29) {
            dest.writeBoolean(motionPhoto);
        }
    }

    @Override
    public boolean equals(Object obj) {
        MethodCollector.i(12491);
        if (this == obj) {
            MethodCollector.o(12491);
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            MethodCollector.o(12491);
            return false;
        } else {
            MotionPhotoMetadata other = (MotionPhotoMetadata) obj;
            // z becomes false only when every field matches, so the method returns true exactly
            // then. mediaKitVersion is compared with TextUtils.equals, so two null versions count
            // as equal.
            boolean z = true;
            if (this.photoStartPosition == other.photoStartPosition && this.photoSize == other.photoSize && this.photoPresentationTimestampUs == other.photoPresentationTimestampUs && this.videoStartPosition == other.videoStartPosition && this.videoSize == other.videoSize && this.vMotionPhotoVersion == other.vMotionPhotoVersion && this.vMotionPhotoSource == other.vMotionPhotoSource && TextUtils.equals(this.mediaKitVersion, other.mediaKitVersion) && this.motionPhoto == other.motionPhoto) {
                z = false;
            }
            if (z) {
                MethodCollector.o(12491);
                return false;
            }
            MethodCollector.o(12491);
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Folds each long into an int by XORing its high and low 32 bits, then mixes the fields
        // with the multiplier 31 from a seed of 17. A null mediaKitVersion contributes 0, in line
        // with equals treating two nulls as equal. Any field added to equals must be added here
        // too.
        int result = 17;
        result = 31 * result + (int) (photoStartPosition ^ (photoStartPosition >>> 32));
        result = 31 * result + (int) (photoSize ^ (photoSize >>> 32));
        result = 31 * result + (int) (photoPresentationTimestampUs ^ (photoPresentationTimestampUs >>> 32));
        result = 31 * result + (int) (videoStartPosition ^ (videoStartPosition >>> 32));
        result = 31 * result + (int) (videoSize ^ (videoSize >>> 32));
        result = 31 * result + vMotionPhotoVersion;
        result = 31 * result + vMotionPhotoSource;
        result = 31 * result + (mediaKitVersion == null ? 0 : mediaKitVersion.hashCode());
        result = 31 * result + (motionPhoto ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        MethodCollector.i(12626);
        // A null mediaKitVersion prints as 'null', inside the quotes.
        String mpMetadata = "MotionPhotoMetadata{photoStartPosition=" + this.photoStartPosition + ", photoSize=" + this.photoSize + ", photoPresentationTimestampUs=" + this.photoPresentationTimestampUs + ", videoStartPosition=" + this.videoStartPosition + ", videoSize=" + this.videoSize + ", motionPhoto=" + this.motionPhoto + ", vMotionPhotoVersion=" + this.vMotionPhotoVersion + ", vMotionPhotoSource=" + this.vMotionPhotoSource + ", mediaKitVersion='" + this.mediaKitVersion + '\'' + '}';
        MethodCollector.o(12626);
        return mpMetadata;
    }
}
