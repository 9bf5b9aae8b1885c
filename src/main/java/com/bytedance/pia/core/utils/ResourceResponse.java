/*
 * Immutable Resource value that fills in defaults for missing fields. fromResource copies another
 * Resource and turns its charset into a canonical name, falling back to the platform default. The
 * constructor replaces a null or empty mime type with text/html, charset with the default, and
 * description with an empty string, and a null headers map with an empty HashMap. Load source and
 * stream are kept exactly as passed.
 */
package com.bytedance.pia.core.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.pia.core.api.resource.LoadFrom;
import com.bytedance.pia.core.api.resource.Resource;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class ResourceResponse implements Resource {
    /**
     * Name of the platform default charset, read once when the class loads.
     */
    private static final String DEFAULT_CHARSET = Charset.defaultCharset().name();
    public final String mimeType;
    public final String charset;
    public final int statusCode;
    public final String description;
    public final Map<String, String> headers;
    public final LoadFrom loadFrom;
    public final InputStream stream;

    @NonNull
    public static ResourceResponse fromResource(@NonNull Resource resource) {
        String charset = Charset.defaultCharset().name();
        try {
            // Charset.forName throws on a null, malformed or unsupported name, and each of those
            // keeps the default. A valid alias is replaced by its canonical name, for example
            // "utf8" becomes "UTF-8".
            charset = Charset.forName(resource.getCharset()).name();
        } catch (Throwable ignored) {
        }

        return new ResourceResponse(
                resource.getMimeType(),
                charset,
                resource.getStatusCode(),
                resource.getDescription(),
                resource.getHeaders(),
                resource.getLoadFrom(),
                resource.getStream()
        );
    }

    public ResourceResponse(String mimeType,
                            String charset,
                            int statusCode,
                            String description,
                            Map<String, String> headers,
                            LoadFrom loadFrom,
                            InputStream stream) {
        this.mimeType = valueOrDefault(mimeType, "text/html");
        this.charset = valueOrDefault(charset, DEFAULT_CHARSET);
        this.statusCode = statusCode;
        this.description = valueOrDefault(description, "");
        // Keeps the caller's map itself, so later changes made through the caller's reference show
        // up in getHeaders.
        if (headers == null) {
            this.headers = new HashMap<>();
        } else {
            this.headers = headers;
        }
        this.loadFrom = loadFrom;
        this.stream = stream;
    }

    /**
     * Treats an empty string the same as null, so a Resource reporting "" as its mime type still
     * ends up with text/html.
     */
    private String valueOrDefault(String value, String defValue) {
        if (value == null || value.isEmpty()) {
            return defValue;
        }
        return value;
    }

    @NonNull
    @Override
    public String getMimeType() {
        return mimeType;
    }

    @NonNull
    @Override
    public String getCharset() {
        return charset;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @NonNull
    @Override
    public String getDescription() {
        return description;
    }

    @NonNull
    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @NonNull
    @Override
    public LoadFrom getLoadFrom() {
        return loadFrom;
    }

    @Nullable
    @Override
    public InputStream getStream() {
        return stream;
    }
}
