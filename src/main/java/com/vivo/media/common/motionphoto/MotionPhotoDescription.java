package com.vivo.media.common.motionphoto;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.util.List;

/**
 * Metadata specific to motion photos extracted from a JPEG header.
 */
public final class MotionPhotoDescription {
    /**
     * Kept by reference, not copied, so later changes to the list are seen by buildMetadata.
     */
    public final List<ContainerItem> items;

    /**
     * Presentation timestamp of the photo in the motion photo in microseconds.
     */
    public final long photoPresentationTimestampUs;
    public final String mediaKitVersion;

    public final int vMotionPhotoVersion;
    public final boolean isMotionPhoto;

    public final int vMotionPhotoSource;

    /**
     * Builds a {@link MotionPhotoMetadata} instance given the end position of the media.
     *
     * @param mediaEndPosition The end position of the media, in bytes.
     * @return The corresponding {@link MotionPhotoMetadata}, or {@code null} if no metadata could be
     * built.
     */
    public MotionPhotoMetadata buildMetadata(long mediaEndPosition) {
        // At least the primary photo plus one more item are needed to locate a video.
        if (this.items.size() < 2) {
            return null;
        }
        int itemsSize = this.items.size();
        long photoStartPosition = -1L;

        long videoStartPosition = -1L;
        long photoSize = -1L;
        long videoSize = -1L;
        boolean hasVideo = false;
        // Items are laid out back to back, so walk from the end of the media towards the start.
        long itemStartPosition = mediaEndPosition;

        // Example: mediaEndPosition 1000, item 0 with padding 10, item 1 video/mp4 of length 300.
        // Index 1 gives the video 700..1000, size 300; index 0 gives the photo 0..690, size 690.
        // The length of item 0 is never used.
        for (int index = itemsSize - 1; index >= 0; index--) {
            ContainerItem item = this.items.get(index);
            // The flag is cleared only once a non-empty range is taken, so a zero-length video
            // item passes it to the next earlier item. With several non-empty video items, the one
            // nearest the start overwrites the others.
            hasVideo |= "video/mp4".equals(item.mime);
            long itemEndPosition = itemStartPosition;
            if (index == 0) {
                // The first item's padding is trimmed from its end, so it is not counted in the
                // photo size.
                itemEndPosition -= item.padding;
                itemStartPosition = 0L;
            } else {
                itemStartPosition -= item.length;
            }
            if (hasVideo && itemStartPosition != itemEndPosition) {
                videoStartPosition = itemStartPosition;
                videoSize = itemEndPosition - itemStartPosition;
                hasVideo = false;
            }

            if (index == 0) {
                photoStartPosition = itemStartPosition;
                // Start is 0 here, so the end position is also the size.
                photoSize = itemEndPosition;
            }
        }

        // A -1 left in any value means that part was not located, most often because no non-empty
        // video/mp4 item was found.
        if (videoStartPosition == -1L || videoSize == -1L
            || photoStartPosition == -1L || photoSize == -1L) {
            return null;
        }

        return new MotionPhotoMetadata(photoStartPosition, photoSize, this.photoPresentationTimestampUs, videoStartPosition, videoSize, this.vMotionPhotoVersion, this.vMotionPhotoSource, this.mediaKitVersion, this.isMotionPhoto);
    }

    @Override
    public String toString() {
        return "MotionPhotoDescription{photoPresentationTimestampUs=" + this.photoPresentationTimestampUs + ", isMotionPhoto=" + this.isMotionPhoto + ", vMotionPhotoVersion=" + this.vMotionPhotoVersion + ", vMotionPhotoSource=" + this.vMotionPhotoSource + ", items=" + this.items + '}';
    }

    public MotionPhotoDescription(long photoPresentationTimestampUs, boolean isMotionPhoto,
            List<ContainerItem> items, int vKeyMotionPhotoVersion, int vKeyMotionPhotoSource) {
        // Leaves mediaKitVersion null.
        this(photoPresentationTimestampUs, isMotionPhoto, items, vKeyMotionPhotoVersion,
             vKeyMotionPhotoSource, null);
    }

    public MotionPhotoDescription(long photoPresentationTimestampUs, boolean isMotionPhoto,
            List<ContainerItem> items, int vKeyMotionPhotoVersion, int vKeyMotionPhotoSource,
            String mediaKitVersion) {
        this.photoPresentationTimestampUs = photoPresentationTimestampUs;
        this.isMotionPhoto = isMotionPhoto;
        this.items = items;
        this.vMotionPhotoVersion = vKeyMotionPhotoVersion;
        this.vMotionPhotoSource = vKeyMotionPhotoSource;
        this.mediaKitVersion = mediaKitVersion;
    }

    /**
     * A container item.
     */
    public static final class ContainerItem {

        /**
         * Length of the item in bytes.
         */
        public final long length;

        /**
         * Mime type of the item.
         */
        public final String mime;

        /**
         * Padding of the item in bytes.
         */
        public final long padding;

        /**
         * Semantic of the item.
         */
        public final String semantic;

        public ContainerItem(String mime, String semantic, long length, long padding) {
            MethodCollector.i(12088);
            this.mime = mime;
            this.semantic = semantic;
            this.length = length;
            this.padding = padding;
            MethodCollector.o(12088);
        }

        @Override
        public String toString() {
            MethodCollector.i(12203);
            StringBuilder sb = new StringBuilder();
            sb.append("ContainerItem{mime='");
            sb.append(this.mime);
            sb.append('\'');
            sb.append(", semantic='");
            sb.append(this.semantic);
            sb.append('\'');
            sb.append(", length=");
            sb.append(this.length);
            sb.append(", padding=");
            sb.append(this.padding);
            sb.append('}');
            String valueOf = String.valueOf(sb);
            MethodCollector.o(12203);
            return valueOf;
        }
    }
}
