// Stand-in for the image upload SDK (com.ss.bduploader): uploads one video file through the image uploader stand-in (the same server route on this machine) and reports the key it gets back as the video id.
package com.ss.bduploader;

public class BDVideoUploader {
    private final BDImageXUploader uploader = new BDImageXUploader();
    private String path;
    private BDVideoUploaderListener listener;

    public void setPathName(String pathName) { path = pathName; }
    public void setFileRetryCount(int count) { uploader.setFileRetryCount(count); }
    public void setTopAccessKey(String key) { uploader.setTopAccessKey(key); }
    public void setTopSecretKey(String key) { uploader.setTopSecretKey(key); }
    public void setTopSessionToken(String token) { uploader.setTopSessionToken(token); }
    public void setSpaceName(String name) { uploader.setServiceID(name); }
    /**
     * Ignored in this stub, which sends the video in a single request through the image uploader.
     */
    public void setSocketNum(int count) { }
    public void setUploadDomain(String domain) { uploader.setUploadDomain(domain); }
    public void setOpenBoe(boolean boe) { }
    public void setEnableHttps(int enable) { uploader.setEnableHttps(enable); }
    public void setServerParameter(String parameter) { uploader.setServerParameter(parameter); }
    public void setListener(BDVideoUploaderListener l) { listener = l; }

    public void start() {
        uploader.setListener(new BDImageXUploaderListener() {
            @Override
            public int imageXUploadCheckNetState(int networkType, int netSpeed) { return 0; }

            @Override
            public void onLog(int level, int code, String info) { }

            @Override
            public void onNotify(int what, long parameter, BDImageXInfo image) {
                BDVideoUploaderListener l = listener;
                if (l == null || (what != 1 && what != 6 && what != 7)) {
                    return;
                }
                BDVideoInfo info = new BDVideoInfo();
                if (what == 1) {
                    l.onNotify(1, parameter, info);
                } else if (what == 6) {
                    info.mVideoId = image.mImageTosKey;
                    info.mTosKey = image.mImageTosKey;
                    info.mCoverUri = "";
                    l.onNotify(0, 0, info);
                } else {
                    info.mErrorCode = image.mErrorCode;
                    info.mErrorMsg = image.mErrorMsg;
                    l.onNotify(2, 0, info);
                }
            }
        });
        uploader.setFilePath(1, new String[]{path});
        uploader.start();
    }

    public void close() { uploader.close(); }
}
