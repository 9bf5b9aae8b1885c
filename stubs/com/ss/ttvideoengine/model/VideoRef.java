// Stand-in for the video engine SDK (com.ss.ttvideoengine.model): the play info of a video, read from the JSON the server gives.
package com.ss.ttvideoengine.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class VideoRef {
    /** Key of getValueInt: the duration in seconds. */
    public static final int VALUE_DURATION = 3;

    public int mStatus;
    public double mVideoDuration;
    public String mVideoId;
    public final List<VideoInfo> mVideoList = new ArrayList<>();

    public void extractFields(JSONObject json) {
        mStatus = json.optInt("status");
        mVideoDuration = json.optDouble("video_duration", 0);
        mVideoId = json.optString("video_id", null);
        mVideoList.clear();
        JSONArray list = json.optJSONArray("video_list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item != null) mVideoList.add(new VideoInfo(item));
            }
        }
    }

    public int getValueInt(int key) {
        return key == VALUE_DURATION ? (int) mVideoDuration : 0;
    }
}
