// Stand-in for the video engine SDK (com.ss.ttvideoengine.model): one playable stream of a video, read from its JSON entry.
package com.ss.ttvideoengine.model;

import org.json.JSONObject;

public class VideoInfo {
    /** Keys of getValueInt. */
    public static final int VALUE_WIDTH = 1;
    public static final int VALUE_HEIGHT = 2;

    private final int width;
    private final int height;
    private final String mainUrl;
    private final String codecType;

    public VideoInfo(JSONObject json) {
        width = json.optInt("vwidth", json.optInt("width"));
        height = json.optInt("vheight", json.optInt("height"));
        mainUrl = json.optString("main_url", null);
        codecType = json.optString("codec_type", "h264");
    }

    public int getValueInt(int key) {
        if (key == VALUE_WIDTH) return width;
        if (key == VALUE_HEIGHT) return height;
        return 0;
    }

    public String getCodecType() {
        return codecType;
    }

    public String getMainUrl() {
        return mainUrl;
    }
}
