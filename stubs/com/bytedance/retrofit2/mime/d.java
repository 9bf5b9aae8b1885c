// Stand-in for the maker's HTTP client (com.bytedance.retrofit2), which hands on to OkHttp: reads the charset named in a mime type.
package com.bytedance.retrofit2.mime;

public final class d {
    private d() {
    }

    /** The charset of "type/sub; charset=X", else the given default. */
    public static String a(String mimeType, String defaultCharset) {
        for (String part : mimeType.split(";")) {
            String field = part.trim();
            if (field.regionMatches(true, 0, "charset=", 0, 8)) {
                return field.substring(8).replace("\"", "").trim();
            }
        }
        return defaultCharset;
    }
}
