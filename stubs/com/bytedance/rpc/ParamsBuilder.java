// Stand-in for the maker's RPC library (com.bytedance.rpc): the queries, headers, fields, files and body parts of one request.
package com.bytedance.rpc;

import com.bytedance.rpc.serialize.SerializedPart;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ParamsBuilder {
    private final Params params = new Params();

    public ParamsBuilder addQueries(Map<String, String> values) {
        params.queries.putAll(values);
        return this;
    }

    public ParamsBuilder addHeaders(Map<String, String> values) {
        params.headers.putAll(values);
        return this;
    }

    public ParamsBuilder addFields(Map<String, String> values) {
        params.fields.putAll(values);
        return this;
    }

    public ParamsBuilder addPart(SerializedPart part) {
        params.parts.add(part);
        return this;
    }

    public ParamsBuilder setForm(boolean form) {
        params.form = form;
        return this;
    }

    public Params build() {
        return params;
    }

    public static class Params {
        public final Map<String, String> queries = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, File> files = new LinkedHashMap<>();
        public final List<SerializedPart> parts = new ArrayList<>();
        boolean form;

        public boolean isForm() {
            return form && files.isEmpty() && parts.isEmpty();
        }

        public boolean isMultipart() {
            return !files.isEmpty() || parts.size() > 1 || (!parts.isEmpty() && !fields.isEmpty());
        }
    }
}
