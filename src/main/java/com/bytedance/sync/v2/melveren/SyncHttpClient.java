/*
 * Performs a blocking HTTP request with HttpURLConnection and returns the body as text plus
 * selected response headers. postSync runs sendRequest as a POST with output enabled and converts
 * any failure into c_2, carrying the HTTP status when the failure is a d. sendRequest sets
 * timeouts and gzip acceptance, writes the body, and on status 200 reads the stream through a
 * library reader looked up by reflection. It decodes the bytes with the charset taken from
 * parseContentType, or UTF-8. Once opened, the connection is disconnected in finally.
 */
package com.bytedance.sync.v2.melveren;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.common.utility.c_2;
import com.bytedance.common.utility.j;
import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.frameworks.baselib.network.http.b.d;
import com.bytedance.frameworks.baselib.network.http.g;
import com.bytedance.frameworks.baselib.network.http.parser.f;
import com.bytedance.sync.v2.utils.ProcessUtils;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class SyncHttpClient {

    /**
     * Any Throwable from sendRequest, including the d thrown for a non-200 status, becomes c_2: a
     * d keeps its field a as the code, and anything else gets code 0. A null from sendRequest,
     * meaning an empty or unusable body, is returned unchanged.
     */
    public static HttpResponse postSync(String url, byte[] params, Map<String, String> urlHeaders,
            j.a_2 optimize)
            throws c_2 {
        MethodCollector.i(44445);
        HttpResponse response;
        try {
            response = sendRequest(url, params, urlHeaders, "POST", true);
        } catch (Throwable throwable) {
            MethodCollector.o(44445);
            if (throwable instanceof d) {
                throw new c_2(((d) throwable).a, throwable.getMessage());
            } else {
                throw new c_2(0, throwable.getMessage());
            }
        }
        MethodCollector.o(44445);
        return response;
    }



    /**
     * Blocks the calling thread for the whole exchange. Status 200 with a usable body gives a
     * HttpResponse, and status 200 with no buffer or a bad size gives null. Any other status
     * throws d, and any I/O or reflection failure is rethrown as is.
     */
    public static HttpResponse sendRequest(String url, byte[] postData, Map<String, String> headers,
                                        String method, boolean doOutPut) throws Throwable {
        MethodCollector.i(44562);
        HttpURLConnection conn = null;
        try {
            ProcessUtils.processUrl(url, new HashMap());
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            // Both timeouts are 15 * 1000 = 15000 ms, so a stalled connect or read fails after 15
            // seconds.
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(15 * 1000);
            conn.setRequestProperty("Accept-Encoding", "gzip");
            // Header entries with an empty key or value are skipped rather than sent.
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (!header.getKey().isEmpty() && !header.getValue().isEmpty()) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            if (doOutPut) {
                conn.setDoOutput(true);
            } else {
                conn.setDoOutput(false);
            }
            int statusCode;
            if (method != null) {
                // A null or zero-length postData sends no body, even when output is enabled.
                if (postData != null && postData.length > 0) {
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    out.write(postData);
                    out.flush();
                    out.close();
                }
                HttpResponse response;
                // getResponseCode sends the request if it has not been sent yet and waits for the
                // status line.
                statusCode = conn.getResponseCode();
                Map<String, String> resHeaders = new HashMap<>();

                // Only exactly 200 counts as success; for example, 204 or 304 takes the error
                // branch and throws d.
                if (statusCode == 200) {
                    // Of all response headers, only x-bytesync-flag is passed on, and only when it
                    // is non-empty.
                    String flag = conn.getHeaderField("x-bytesync-flag");
                    if (!TextUtils.isEmpty(flag)) {
                        resHeaders.put("x-bytesync-flag", flag);
                    }
                    InputStream is = conn.getInputStream();
                    final boolean isGzip = "gzip".equals(conn.getHeaderField("Content-Encoding"));
                    String contentType = conn.getHeaderField("Content-Type");
                    boolean isTextContentType = f.a(contentType);
                    Pair<String, String> contentTypeValue = parseContentType(contentType);
                    // The charset is the second element of parseContentType's pair when the
                    // runtime supports it, otherwise UTF-8. A missing Content-Type, an unsupported
                    // charset name or a parser failure all end in UTF-8.
                    String charset = null;
                    if (contentTypeValue != null) {
                        if (contentTypeValue.second != null && Charset.isSupported(contentTypeValue.second)) {
                            charset = contentTypeValue.second;
                        }
                    }

                    if (charset == null) {
                        charset = "UTF-8";
                    }

                    // A one-element array lets the reader report how many bytes are valid, since
                    // the returned buffer can be longer than the data.
                    int[] responseSize = {0};
                    byte[] buffer = null;
                    // conn is reassigned above, so the anonymous classes need an effectively final
                    // copy to capture it.
                    final HttpURLConnection connection = conn;

                    try {
                        // Looked up by reflection so that either reader signature present at run
                        // time works. A failure before the read starts moves on to the second
                        // form. A failure inside the read is rethrown.
                        Method response2buf = f.class.getMethod("response2buf", boolean.class,  int.class, InputStream.class, int[].class, g.class);
                        // The callback object gives the reader the request URI and a way to
                        // disconnect this connection, with any disconnect error swallowed.
                        buffer = (byte[]) response2buf.invoke(null, isGzip, -1, is, responseSize, new g() {
                            @Override
                            public URI a() {
                                return URI.create(url);
                            }

                            @Override
                            public void b() {
                                try {
                                    if (connection != null) {
                                        connection.disconnect();
                                    }
                                } catch (Throwable e) {
                                }
                            }
                        });

                    } catch (Throwable throwable) {
                        if (throwable instanceof InvocationTargetException) {
                            throw ((InvocationTargetException) throwable).getCause();
                        }
                        try {
                            // The second form takes an extra Map argument, passed as null, ahead
                            // of the same arguments.
                            Method fallbackMethod = f.class.getMethod("a", boolean.class, Map.class, int.class, InputStream.class, int[].class, g.class);
                            buffer =  (byte[]) fallbackMethod.invoke(null, isGzip, null, -1, is, responseSize, new g() {
                                @Override
                                public URI a() {
                                    return URI.create(url);
                                }

                                @Override
                                public void b() {
                                    try {
                                        if (connection != null) {
                                            connection.disconnect();
                                        }
                                    } catch (Throwable e) {
                                    }
                                }
                            });
                        } catch (Throwable throwable2) {
                            // A failure here propagates as is; unlike with the first form, an
                            // InvocationTargetException from this call is not unwrapped.
                            throw throwable2;
                        }
                    }

                    if (buffer != null) {
                        // Example: a buffer of 8192 bytes with responseSize 120 decodes bytes 0 to
                        // 119, while a size of 0 or one above 8192 returns null.
                        if (responseSize[0] > 0 && responseSize[0] <= buffer.length) {
                            if (isTextContentType) {
                                f.a(buffer, responseSize[0]);
                            }
                            String result = new String(buffer, 0, responseSize[0], charset);
                            response = new HttpResponse(resHeaders, result);
                            MethodCollector.o(44562);
                            return response;
                        } else {
                            MethodCollector.o(44562);
                            return null;
                        }
                    } else {
                        MethodCollector.o(44562);
                        return null;
                    }
                } else {
                    // For example, a 404 becomes d(404, message), which postSync turns into c_2
                    // with code 404.
                    String msg = conn.getResponseMessage();
                    d throwable = new d(statusCode, msg);
                    MethodCollector.o(44562);
                    throw throwable;
                }
            } else {
                IllegalArgumentException illegalArgumentException = new IllegalArgumentException("request method is not null");
                MethodCollector.o(44562);
                throw illegalArgumentException;
            }
        } catch (Throwable e) {
             MethodCollector.o(44562);
             throw e;
        } finally {
            // Runs on every path once the connection exists. The body has already been copied into
            // a String, so disconnecting cannot change the result, and disconnect errors are
            // ignored.
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {

                }
            }
        }
    }



    /**
     * Returns null only for a null input. The pair's first element comes from parser.a() and its
     * second from parser.a("charset"). If the parser throws, the pair holds whatever was set
     * before the failure, possibly two nulls.
     */
    public static Pair<String, String> parseContentType(String contentType) {
        MethodCollector.i(44569);
        if (contentType == null) {
            MethodCollector.o(44569);
            return null;
        }
        String guid = null;
        String type = null;
        try {
            com.bytedance.frameworks.baselib.network.http.parser.b_2 parser = new com.bytedance.frameworks.baselib.network.http.parser.b_2(
                    contentType);
            type = parser.a();
            guid = parser.a("charset");
        } catch (Throwable throw2) {
        }
        Pair<String, String> pair = new Pair<>(type, guid);
        MethodCollector.o(44569);
        return pair;
    }

    /**
     * Mutable holder built by sendRequest; its headers hold at most the x-bytesync-flag entry.
     */
    public static class HttpResponse {
        public String body;
        public Map<String, String> headers;
        public HttpResponse(Map<String, String> headers, String body) {
            this.body = body;
            this.headers = headers;
        }
    }
}
