/*
 * Plain holder pairing an extracted image path with its video path and the photo timestamp,
 * formatted by toString for logging.
 */
package com.vivo.external_livephoto;

public class LivePhoto {
    public String imagePath;
    public String videoPath;
    /**
     * Set by exportVideo from the parsed metadata before any bytes are copied.
     */
    public long photoTimeStamp;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LivePhoto{");
        sb.append("imagePath='").append(imagePath).append('\'');
        sb.append(", videoPath='").append(videoPath).append('\'');
        sb.append(", photoTimeStamp=").append(photoTimeStamp);
        sb.append('}');
        return sb.toString();
    }
}
