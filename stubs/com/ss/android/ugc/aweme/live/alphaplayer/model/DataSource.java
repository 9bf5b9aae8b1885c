// Stand-in for the alpha video player's data source (package com.ss.android.ugc.aweme.live.alphaplayer.model): portrait and landscape video configs and the loop flags.
package com.ss.android.ugc.aweme.live.alphaplayer.model;

public class DataSource {
    public enum ScaleType { ScaleToFill, ScaleAspectFit, ScaleAspectFill }

    /** One orientation's video: its path, layout numbers and frame lists. */
    public static class b_2 {
        public final String path;
        public int align, version, videoWidth, videoHeight, actualWidth, actualHeight;
        public int[] alphaFrame, rgbFrame;

        public b_2(String path) {
            this.path = path;
        }

        public b_2 a(int align) { this.align = align; return this; }
        public b_2 b(int version) { this.version = version; return this; }
        public b_2 c(int videoWidth) { this.videoWidth = videoWidth; return this; }
        public b_2 d(int videoHeight) { this.videoHeight = videoHeight; return this; }
        public b_2 e(int actualWidth) { this.actualWidth = actualWidth; return this; }
        public b_2 f(int actualHeight) { this.actualHeight = actualHeight; return this; }
        public b_2 a(int[] alphaFrame) { this.alphaFrame = alphaFrame; return this; }
        public b_2 b(int[] rgbFrame) { this.rgbFrame = rgbFrame; return this; }
    }

    public b_2 portrait, landscape;
    public boolean loop, autoPlay;

    public DataSource a(b_2 portrait) { this.portrait = portrait; return this; }
    public DataSource b(b_2 landscape) { this.landscape = landscape; return this; }
    public DataSource a(boolean loop) { this.loop = loop; return this; }
    public DataSource b(boolean flag) { this.autoPlay = flag; return this; }
}
