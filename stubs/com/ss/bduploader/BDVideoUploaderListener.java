// Stand-in for the image upload SDK (com.ss.bduploader): what a video upload tells its caller (0 done, 1 progress, 2 failed, 3 cancelled).
package com.ss.bduploader;

public interface BDVideoUploaderListener {
    void onLog(int logLevel, int logId, String info);

    void onUploadVideoStage(int stage, long offset);

    int videoUploadCheckNetState(int item, int queueSize);

    void onNotify(int type, long param1, BDVideoInfo info);

    String getStringFromExtern(int type);
}
