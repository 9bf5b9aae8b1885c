// Stand-in for the maker's downloader SDK (com.ss.android.socialbase.downloader.downloader): downloads a URL into a
// file on a background thread over the platform's URL connection (HTTP or a file URL), telling a listener each step; a download is known by
// its URL and folder, and can be canceled.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.d.aa;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.service.DownloadServiceLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class h {
    private static final h INSTANCE = new h();
    private final Map<Integer, Task> running = new ConcurrentHashMap<>();

    private static volatile DownloadServiceLoader serviceLoader;
    private static volatile i config;

    /** Sets how the downloader finds its inner services. */
    public static void a(DownloadServiceLoader loader) {
        serviceLoader = loader;
    }

    /** Sets the downloader up; the last set-up counts. */
    public static void a(i downloadConfig) {
        config = downloadConfig;
    }

    /** A new download to set up. */
    public static Task a(Context context) {
        return new Task();
    }

    /** The downloader. */
    public static h b(Context context) {
        return INSTANCE;
    }

    /** The id of the download of url into savePath. */
    public int a(String url, String savePath) {
        return (url + "|" + savePath).hashCode();
    }

    /** Stops telling listener about the download with that id. */
    public void a(int id, aa listener) {
        Task task = running.get(id);
        if (task != null && task.listener == listener) {
            task.listener = null;
        }
    }

    /** Cancels the download with that id. */
    public void b(int id) {
        Task task = running.get(id);
        if (task != null) {
            task.canceled = true;
        }
    }

    /** Hears how far a download is, in percent. */
    public interface Progress {
        void a(int percent);
    }

    public static class Task {
        private String url;
        private String name;
        private String savePath;
        private int retryCount;
        private volatile aa listener;
        private volatile boolean canceled;
        private volatile Progress progress;

        public Task c(String url) { this.url = url; return this; }
        public Task a(String name) { this.name = name; return this; }
        public Task d(String savePath) { this.savePath = savePath; return this; }
        public Task a(int retryCount) { this.retryCount = retryCount; return this; }
        public Task a(aa listener) { this.listener = listener; return this; }
        public Task b(aa listener) { this.listener = listener; return this; }

        /** Hears the percent done and starts the download; answers its id. */
        public int a(Progress progress) { this.progress = progress; return b(); }

        /** Starts the download and answers its id. */
        public int b() {
            int id = INSTANCE.a(url, savePath);
            DownloadInfo info = new DownloadInfo(id, url, savePath, name);
            INSTANCE.running.put(id, this);
            new Thread(() -> run(info), "downloader-" + id).start();
            return id;
        }

        private void run(DownloadInfo info) {
            try {
                if (listener != null) {
                    listener.a_(info);
                    listener.g(info);
                    listener.d(info);
                }
                for (int attempt = 0; ; attempt++) {
                    try {
                        fetch(info);
                        break;
                    } catch (IOException e) {
                        if (canceled) {
                            break;
                        }
                        BaseException error = new BaseException("download of " + url + " failed", e);
                        if (attempt >= retryCount) {
                            if (listener != null) {
                                listener.a(info, error);
                            }
                            return;
                        }
                        if (listener != null) {
                            listener.b(info, error);
                        }
                    }
                }
                if (listener != null) {
                    if (canceled) {
                        listener.b(info);
                    } else {
                        listener.a(info);
                        // The listener may have let go of the download in the call before.
                        aa last = listener;
                        if (last != null) {
                            last.h(info);
                        }
                    }
                }
            } finally {
                INSTANCE.running.remove(info.id);
            }
        }

        private void fetch(DownloadInfo info) throws IOException {
            URLConnection connection = new URL(url).openConnection();
            try {
                if (connection instanceof HttpURLConnection && ((HttpURLConnection) connection).getResponseCode() >= 400) {
                    throw new IOException("HTTP " + ((HttpURLConnection) connection).getResponseCode());
                }
                info.ae = connection.getContentLengthLong();
                File dir = new File(savePath);
                dir.mkdirs();
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(new File(dir, name))) {
                    byte[] buffer = new byte[8192];
                    long total = 0;
                    for (int n = in.read(buffer); n >= 0 && !canceled; n = in.read(buffer)) {
                        out.write(buffer, 0, n);
                        total += n;
                        info.setCurBytes(total);
                        if (listener != null && info.ae > 0) {
                            listener.f(info);
                        }
                        if (progress != null && info.ae > 0) {
                            progress.a((int) (total * 100 / info.ae));
                        }
                    }
                }
            } finally {
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
            }
        }
    }
}
