// Stand-in for the maker's upload SDK (com.ss.bduploader): no cloud store here, so each readable file gets a store key made from its content, and a file that cannot be read fails.
package com.ss.bduploader;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import org.json.JSONObject;

public class BDImageXUploader {
    private BDImageXUploaderListener listener;
    private String[] paths = new String[0];
    private volatile boolean closed;

    public void setTopAccessKey(String key) {}
    public void setTopSecretKey(String key) {}
    public void setTopSessionToken(String token) {}
    public void setServiceID(String id) {}
    public void setSliceRetryCount(int count) {}
    public void setFileRetryCount(int count) {}
    public void setSocketNum(int count) {}
    public void setRWTimeout(int timeout) {}
    public void setServerParameter(String parameter) {}
    public void setUploadDomain(String domain) {}
    public void setOpenBoe(boolean open) {}
    public void setEnableHttps(int enable) {}

    public void setListener(BDImageXUploaderListener listener) {
        this.listener = listener;
    }

    public void setFilePath(int count, String[] paths) {
        this.paths = paths;
    }

    /** Reports each file on a worker thread: 6 with its key, or 7 with the error. */
    public void start() {
        new Thread(() -> {
            for (String path : paths) {
                if (closed) return;
                BDImageXInfo info = new BDImageXInfo();
                int what;
                try {
                    byte[] digest = MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(new File(path).toPath()));
                    StringBuilder key = new StringBuilder("tos-");
                    for (byte b : digest) key.append(String.format("%02x", b));
                    info.mImageTosKey = key.toString();
                    what = 6;
                } catch (Exception e) {
                    info.mErrorCode = -1;
                    info.mErrorMsg = String.valueOf(e);
                    what = 7;
                }
                try {
                    UploadEventManager.instance.add(new JSONObject().put("event", what).put("path", path));
                } catch (Exception ignored) {
                }
                if (listener != null) listener.onNotify(what, 0, info);
            }
        }, "image-upload").start();
    }

    public void close() {
        closed = true;
    }
}
