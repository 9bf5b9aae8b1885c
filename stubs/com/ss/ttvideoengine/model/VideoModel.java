// Stand-in for the video engine SDK (com.ss.ttvideoengine.model): a video's play info that the engine plays from.
package com.ss.ttvideoengine.model;

import java.util.ArrayList;
import java.util.List;

public class VideoModel implements IVideoModel {
    private VideoRef videoRef;

    public VideoRef getVideoRef() {
        return videoRef;
    }

    public void setVideoRef(VideoRef videoRef) {
        this.videoRef = videoRef;
    }

    /** The streams of the video; null without play info. */
    public List<VideoInfo> getVideoInfoList() {
        return videoRef == null ? null : videoRef.mVideoList;
    }

    /** Key 2 gives the video id. */
    /** The codec of each stream, in stream order. */
    public List<String> getCodecs() {
        List<String> codecs = new ArrayList<>();
        if (videoRef != null) for (VideoInfo info : videoRef.mVideoList) codecs.add(info.getCodecType());
        return codecs;
    }

    @Override
    public String getVideoRefStr(int key) {
        return videoRef == null || key != 2 ? null : videoRef.mVideoId;
    }

    @Override
    public int getVideoRefInt(int key) {
        return videoRef == null ? 0 : videoRef.getValueInt(key);
    }
}
