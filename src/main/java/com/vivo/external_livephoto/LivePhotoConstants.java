/*
 * Groups the MIME type strings and file suffixes for the image and video parts of a live photo.
 * Each enum returns its string through value().
 */
package com.vivo.external_livephoto;

public class LivePhotoConstants {

    public enum Mime {
        MP4("video/mp4"), MOV("video/quicktime"),
        JPEG("image/jpeg"), HEIC("image/heic");
        private String value;

        Mime(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    public enum Suffix {
        JPEG(".jpg"), MP4(".mp4");
        private String value;

        Suffix(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

}
