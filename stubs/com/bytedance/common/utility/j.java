// Stand-in for the maker's utility library (com.bytedance.common.utility): the network client that the library's
// callers share. The app sets the implementation (a(j)); b() hands it out. The post of a body with a content type
// (and gzip) is built on the implementation's post of a body with headers.
package com.bytedance.common.utility;

import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public abstract class j {
    /** A request's context; a: whether the app's common parameters are added. */
    public static class a_2 {
        public boolean a;
    }

    private static volatile j instance;

    public static void a(j client) {
        instance = client;
    }

    public static j b() {
        return instance;
    }

    public static a_2 a() {
        return new a_2();
    }

    public abstract String a(String url, Map<String, String> headers, a_2 context) throws Exception;

    public abstract String a(String url, List<Pair<String, String>> form, Map<String, String> headers, a_2 context)
            throws c_2;

    public abstract String a(String url, byte[] body, Map<String, String> headers, a_2 context) throws c_2;

    public abstract byte[] b(String url, byte[] body, Map<String, String> headers, a_2 context) throws c_2;

    public String a(String url, byte[] body, boolean gzip, String contentType, boolean addCommonParams) throws c_2 {
        Map<String, String> headers = new HashMap<>();
        if (contentType != null) {
            headers.put("Content-Type", contentType);
        }
        if (gzip && body != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
                zip.write(body);
            } catch (IOException e) {
                throw new c_2(0, e.getMessage());
            }
            body = out.toByteArray();
            headers.put("Content-Encoding", "gzip");
        }
        a_2 context = new a_2();
        context.a = addCommonParams;
        return a(url, body, headers, context);
    }
}
