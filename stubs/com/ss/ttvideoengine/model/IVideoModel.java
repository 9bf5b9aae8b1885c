// Stand-in for the video engine SDK (com.ss.ttvideoengine.model): what a playable video model is to the engine.
package com.ss.ttvideoengine.model;

public interface IVideoModel {
    String getVideoRefStr(int key);

    int getVideoRefInt(int key);
}
