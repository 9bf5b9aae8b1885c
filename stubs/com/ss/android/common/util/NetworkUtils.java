// Stand-in for the maker's utility library (com.ss.android.common.util): a plain HTTP POST over HttpURLConnection, and the app's context.
package com.ss.android.common.util;

import com.bytedance.common.utility.NetworkUtils.CompressType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    /** The app's context, as the app set it up at its start. */
    public static android.content.Context getAppContext() {
        return com.bytedance.edu.tutor.tools.AppContext.getContext();
    }

    /** Whether a network is connected; handed on to the utility library's check. */
    public static boolean isNetworkAvailable(android.content.Context context) {
        return com.bytedance.common.utility.NetworkUtils.isNetworkAvailable(context);
    }

    /** Posts the body to the URL and returns the response text; an error status throws. */
    public static String executePost(int timeoutMs, String url, byte[] body, CompressType compressType, String contentType) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            if (contentType != null) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            byte[] data = body == null ? new byte[0] : body;
            if (compressType == CompressType.GZIP) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                    gzip.write(data);
                }
                data = zipped.toByteArray();
                connection.setRequestProperty("Content-Encoding", "gzip");
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    result.write(buffer, 0, n);
                }
                return new String(result.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
