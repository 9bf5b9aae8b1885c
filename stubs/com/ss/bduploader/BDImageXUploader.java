// Stand-in for the image upload SDK (com.ss.bduploader): uploads each image file's bytes over OkHttp to the upload domain's /imagex/upload, which the network setting points at the app's server on this machine, and tells the listener the key the server gives back.
package com.ss.bduploader;

import com.bytedance.retrofit2.w;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;

public class BDImageXUploader {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "imagex-upload");
        thread.setDaemon(true);
        return thread;
    });

    private String accessKey = "";
    private String secretKey = "";
    private String sessionToken = "";
    private String serviceId = "";
    private String serverParameter = "";
    private String domain = "";
    private boolean https = true;
    private int fileRetryCount;
    private int timeoutSeconds = 40;
    private String[] paths = new String[0];
    private BDImageXUploaderListener listener;
    private volatile boolean closed;

    public void setTopAccessKey(String key) { accessKey = key; }
    public void setTopSecretKey(String key) { secretKey = key; }
    public void setTopSessionToken(String token) { sessionToken = token; }
    public void setServiceID(String id) { serviceId = id; }
    /**
     * Ignored in this stub, which posts each file whole in one request rather than in slices, so
     * there is no per-slice retry.
     */
    public void setSliceRetryCount(int count) { }
    public void setFileRetryCount(int count) { fileRetryCount = count; }
    /**
     * Ignored in this stub: its files go one at a time over a single connection per request.
     */
    public void setSocketNum(int count) { }
    public void setRWTimeout(int seconds) { timeoutSeconds = seconds; }
    public void setServerParameter(String parameter) { serverParameter = parameter; }
    public void setUploadDomain(String uploadDomain) { domain = uploadDomain; }
    public void setOpenBoe(boolean boe) { }
    public void setEnableHttps(int enable) { https = enable != 0; }
    public void setListener(BDImageXUploaderListener l) { listener = l; }

    public void setFilePath(int count, String[] filePaths) {
        paths = filePaths == null ? new String[0] : filePaths;
    }

    /** Uploads the files one after another on a worker thread. */
    public void start() {
        EXECUTOR.execute(() -> {
            for (String path : paths) {
                if (closed) {
                    return;
                }
                upload(path);
            }
        });
    }

    public void close() {
        closed = true;
    }

    private void upload(String path) {
        BDImageXInfo info = new BDImageXInfo();
        Exception failure = null;
        for (int attempt = 0; attempt <= fileRetryCount; attempt++) {
            try {
                info.mImageTosKey = send(new File(path));
                tell(1, 100, null);
                UploadEventManager.instance.add(new JSONObject().put("event", "upload_success").put("key", info.mImageTosKey));
                tell(6, 0, info);
                return;
            } catch (Exception e) {
                failure = e;
            }
        }
        info.mErrorCode = -1;
        info.mErrorMsg = String.valueOf(failure);
        try {
            UploadEventManager.instance.add(new JSONObject().put("event", "upload_fail").put("error", info.mErrorMsg));
        } catch (org.json.JSONException ignored) {
        }
        tell(2, 0, info);
        tell(7, 0, info);
    }

    private String send(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        String url = w.target((https ? "https://" : "http://") + domain + "/imagex/upload");
        HttpUrl.Builder address = HttpUrl.get(url).newBuilder()
                .addQueryParameter("ServiceId", serviceId)
                .addQueryParameter("FileName", file.getName());
        // The server parameter (uid=..&did=..&appid=..) rides along in the query.
        for (String pair : serverParameter == null ? new String[0] : serverParameter.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                address.addQueryParameter(pair.substring(0, equals), pair.substring(equals + 1));
            }
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(address.build())
                .header("X-Access-Key", accessKey)
                .header("X-Security-Token", sessionToken)
                .post(RequestBody.create(bytes, MediaType.parse("application/octet-stream")))
                .build();
        try (Response response = client.newCall(request).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new IllegalStateException("upload answered " + response.code() + " " + body);
            }
            String key = new JSONObject(body).optString("key");
            if (key.isEmpty()) {
                throw new IllegalStateException("upload answered no key: " + body);
            }
            return key;
        }
    }

    private void tell(int what, long parameter, BDImageXInfo info) {
        BDImageXUploaderListener l = listener;
        if (l != null) {
            l.onNotify(what, parameter, info);
        }
    }
}
