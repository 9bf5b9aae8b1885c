// Stand-in for the maker's upload SDK (com.ss.bduploader): receives the uploader's progress, results and log lines.
package com.ss.bduploader;

public interface BDImageXUploaderListener {
    int imageXUploadCheckNetState(int networkType, int netSpeed);

    void onNotify(int what, long parameter, BDImageXInfo info);

    void onLog(int level, int code, String info);
}
