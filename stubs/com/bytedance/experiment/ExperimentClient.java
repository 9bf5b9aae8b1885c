// Stand-in for the maker's experiment library (com.bytedance.experiment): holds the experiment values fetched from the
// server (kept in SharedPreferences) and the local overrides set in the experiment panel (kept in SharedPreferences).
package com.bytedance.experiment;

import android.app.Application;

import com.bytedance.experiment.model.ExperimentDescriptor;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Keeps two string maps loaded from preferences: server values and local overrides. The server
 * values are replaced as a whole on each successful refresh. The local overrides are written back
 * to preferences on every change, and reads check an override before the server value.
 */
public class ExperimentClient {
    static final String VALUES = "experiment_client_values";
    static final String OVERRIDES = "experiment_client_overrides";

    private final Application application;
    private final String clientKey;
    private final DefaultsProvider parser;
    private final ErrorListener exposure;
    private final LogListener fetcher;
    private final Map<String, String> values;
    private final Map<String, String> overrides;
    public volatile String userId;

    public ExperimentClient(Application application, String clientKey, boolean flag, DefaultsProvider parser,
            ErrorListener exposure, LogListener fetcher, Map<String, String> tags, Set<String> extraKeys) {
        this.application = application;
        this.clientKey = clientKey;
        this.parser = parser;
        this.exposure = exposure;
        this.fetcher = fetcher;
        this.values = PreferenceStore.getStringMap(application, VALUES);
        this.overrides = PreferenceStore.getStringMap(application, OVERRIDES);
    }

    public String getString(String key) {
        String override = overrides.get(key);
        return override != null ? override : values.get(key);
    }

    public Map<String, String> getValues() {
        return values;
    }

    public Map<String, String> getOverrides() {
        return overrides;
    }

    /** A null map drops every local override. */
    public void setOverrides(Map<String, String> newOverrides) {
        overrides.clear();
        if (newOverrides != null) overrides.putAll(newOverrides);
        PreferenceStore.replaceAll(application, OVERRIDES, new java.util.HashMap<>(overrides));
    }

    /** A null value drops the local override of key. */
    public void setOverride(String key, String value) {
        if (value == null) overrides.remove(key); else overrides.put(key, value);
        PreferenceStore.putString2(application, OVERRIDES, key, value);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void expose(String key) {
        if (exposure != null) exposure.onExposure(key, getString(key));
    }

    public Object getLibraValue(String key, Type type, Object def, boolean immediately, boolean useRemote) {
        // An override that is empty or fails to parse falls through to the server text, and then
        // to def. For example, an override of "abc" read as Integer, with a server value of "3",
        // gives 3.
        Object value = parse(overrides.get(key), type);
        if (value == null) value = parse(values.get(key), type);
        if (value != null && immediately) expose(key);
        return value != null ? value : def;
    }

    public <T> T getClientValue(String key, ExperimentDescriptor<T> descriptor, boolean immediately) {
        return descriptor == null ? null : descriptor.clientValue;
    }

    /** Fetches the values from clientKey (a URL); the body is a JSON object, its "data" object if it has one. */
    public boolean refresh() {
        if (fetcher == null || clientKey == null) return false;
        try {
            JSONObject body = new JSONObject(fetcher.fetch(clientKey));
            JSONObject data = body.optJSONObject("data") != null ? body.optJSONObject("data") : body;
            Map<String, String> fetched = new java.util.HashMap<>();
            for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                String k = it.next();
                fetched.put(k, String.valueOf(data.get(k)));
            }
            values.clear();
            values.putAll(fetched);
            PreferenceStore.replaceAll(application, VALUES, fetched);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    <T> T parse(String value, Type type) {
        if (value == null || value.isEmpty()) return null;
        try {
            if (type == String.class) return (T) value;
            return parser != null ? parser.<T>parse(value, type) : new Gson().<T>fromJson(value, type);
        } catch (Exception e) {
            return null;
        }
    }
}
