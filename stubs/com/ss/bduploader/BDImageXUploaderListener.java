// Stand-in for the image upload SDK (com.ss.bduploader): what an image upload tells its caller (event 1 progress, 6 one image done, 7 one image failed).
package com.ss.bduploader;

public interface BDImageXUploaderListener {
    int imageXUploadCheckNetState(int networkType, int netSpeed);

    void onNotify(int what, long parameter, BDImageXInfo info);

    void onLog(int level, int code, String info);
}
