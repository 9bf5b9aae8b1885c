/*
 * Implements four request methods of the base class j by sending each URL through an ICommonApi
 * obtained from RetrofitUtils. Each method first splits the URL with parseUrl into a base and a
 * path, and converts the header map with buildHeaderList. It then issues a GET, a form POST, or a
 * raw-body POST that returns either text or bytes. The three POST variants rethrow any failure as
 * c_2, carrying the code from a d exception or 0 otherwise, while the GET variant lets exceptions
 * escape unchanged.
 */
package com.bytedance.edu.tutor.applog;

import android.net.Uri;
import android.util.Pair;

import com.bytedance.article.common.network.ICommonApi;
import com.bytedance.common.utility.c_2;
import com.bytedance.common.utility.j;
import com.bytedance.frameworks.baselib.network.http.b.d;
import com.bytedance.retrofit2.client.b_2;
import com.bytedance.retrofit2.mime.f;
import com.bytedance.retrofit2.mime.h;
import com.bytedance.ttnet.utils.RetrofitUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GkFSChunkStorageInfo extends j {
    /**
     * Builds one b_2 from each entry's key and value, in the map's iteration order; a null map
     * yields null rather than an empty list.
     */
    private static List<b_2> buildHeaderList(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        List<b_2> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            list.add(new b_2(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    // Splits a URL into its base (scheme://host:port) and its path with query.
    private static Pair<String, String> parseUrl(String url) throws Exception {
        Uri uri = Uri.parse(url);
        StringBuilder builder = new StringBuilder();
        String scheme = uri.getScheme();
        String host = uri.getHost();
        int port = uri.getPort();
        // The base is built only when a host exists, so a URL without a host gives an empty base
        // even if it has a scheme.
        if (host != null) {
            if (scheme != null) {
                builder.append(scheme);
                builder.append("://");
            }
            builder.append(host);
            if (port > 0) {
                builder.append(':');
                builder.append(port);
            }
        }
        String baseUrl = builder.toString();
        String path = uri.getPath();
        String query = uri.getQuery();
        // Path /p with query q=1 becomes /p?q=1.
        if (query != null) {
            path = path + "?" + query;
        }
        return new Pair<>(baseUrl, path);
    }

    @Override // com.bytedance.common.utility.j
    public String a(String url, Map<String, String> map, j.a_2 context) throws Exception {
        // The last argument is the context's flag a, or false when the context is null. The text
        // is field b of the executed result, and exceptions are not wrapped here.
        Pair<String, String> parseUrl = parseUrl(url);
        String baseUrl = (String) parseUrl.first;
        return (String) RetrofitUtils.a(baseUrl, ICommonApi.class).get(-1, (String) parseUrl.second, buildHeaderList(map), context != null && context.a).execute().b;
    }

    @Override // com.bytedance.common.utility.j
    public String a(String url, List<Pair<String, String>> list, Map<String, String> map, j.a_2 context) throws c_2 {
        try {
            Pair<String, String> parseUrl = parseUrl(url);
            String baseUrl = (String) parseUrl.first;
            String path = (String) parseUrl.second;
            ICommonApi api = RetrofitUtils.a(baseUrl, ICommonApi.class);
            List<b_2> headers = buildHeaderList(map);
            // LinkedHashMap keeps the pairs' order; a repeated key keeps its first position but
            // takes the last value.
            Map<String, String> formFields = new LinkedHashMap<>();
            if (list != null) {
                for (Pair<String, String> pair : list) {
                    formFields.put((String) pair.first, (String) pair.second);
                }
            }
            return (String) api.postForm(-1, path, formFields, headers, context != null && context.a).execute().b;
        } catch (Exception e) {
            // A d exception passes its field a as the c_2 code; any other failure, including a URL
            // parse error, becomes code 0 with the same message.
            if (e instanceof d) {
                throw new c_2(((d) e).a, e.getMessage());
            }
            throw new c_2(0, e.getMessage());
        }
    }

    @Override // com.bytedance.common.utility.j
    public String a(String url, byte[] body, Map<String, String> map, j.a_2 context) throws c_2 {
        try {
            Pair<String, String> parseUrl = parseUrl(url);
            String baseUrl = (String) parseUrl.first;
            String path = (String) parseUrl.second;
            ICommonApi api = RetrofitUtils.a(baseUrl, ICommonApi.class);
            String contentType = null;
            // Content-Type is taken out of the header map and given to f along with the body, so
            // it is not also sent as a plain header; this removes the entry from the caller's map.
            // With a null map the content type stays null.
            if (map != null) {
                contentType = map.get("Content-Type");
                map.remove("Content-Type");
            }
            return (String) api.postData(-1, path, new f(contentType, body), buildHeaderList(map), context != null && context.a).execute().b;
        } catch (Exception e) {
            if (e instanceof d) {
                throw new c_2(((d) e).a, e.getMessage());
            }
            throw new c_2(0, e.getMessage());
        }
    }

    @Override // com.bytedance.common.utility.j
    public byte[] b(String url, byte[] body, Map<String, String> map, j.a_2 context) throws c_2 {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            try {
                Pair<String, String> parseUrl = parseUrl(url);
                String baseUrl = (String) parseUrl.first;
                String path = (String) parseUrl.second;
                ICommonApi api = RetrofitUtils.a(baseUrl, ICommonApi.class);
                String contentType = null;
                if (map != null) {
                    contentType = map.get("Content-Type");
                    map.remove("Content-Type");
                }
                // Field b of the result is read as a stream through G_, not as a string.
                inputStream = ((h) api.postDataStream(-1, path, new f(contentType, body), buildHeaderList(map), context != null && context.a).execute().b).G_();
                outputStream = new ByteArrayOutputStream();
                // Copies the stream in 1024-byte chunks until read returns -1; only the count that
                // read reports is written from each chunk.
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        // At end of stream both streams are closed before returning, and close
                        // errors are only printed, so they never replace the returned bytes.
                        byte[] bytes = outputStream.toByteArray();
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException closeError) {
                                closeError.printStackTrace();
                            }
                        }
                        try {
                            outputStream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                        return bytes;
                    }
                    outputStream.write(buffer, 0, read);
                }
            } catch (Exception e) {
                if (e instanceof d) {
                    throw new c_2(((d) e).a, e.getMessage());
                }
                throw new c_2(0, e.getMessage());
            }
        } catch (Throwable th) {
            // Every failure reaches here, including the c_2 from the inner catch; the streams
            // opened so far are closed and the throwable is rethrown.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            throw th;
        }
    }
}
