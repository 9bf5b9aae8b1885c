// Stand-in for the maker's experiment panel library (com.bytedance.dataplatform): lists the experiments the experiment
// client holds (server values and local overrides) and writes the panel's local overrides to it.
package com.bytedance.dataplatform;

import android.app.Application;
import android.content.Context;
import android.util.Pair;

import androidx.fragment.app.Fragment;

import com.bytedance.experiment.AppHooks;
import com.bytedance.experiment.ExperimentClient;
import com.bytedance.experiment.ExperimentManager;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A single shared front for the experiment panel. Each call first runs
 * ExperimentManager.ensureInit, then reads or writes ExperimentManager's client: its server values
 * and its local overrides. Gson turns values into JSON text and back.
 */
public class ExperimentPanelDataManager {
    private static final ExperimentPanelDataManager INSTANCE = new ExperimentPanelDataManager();
    private static final String[] BOOLEAN_CHOICES = {"true", "false"};
    private final Gson gson = new Gson();

    public static ExperimentPanelDataManager getInstance() {
        return INSTANCE;
    }

    public static boolean filter(ExperimentItem item, String keyword) {
        return keyword == null || keyword.isEmpty()
                || item.name.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    private static ExperimentClient client() {
        ExperimentManager.ensureInit();
        return ExperimentManager.client;
    }

    /** Every key with a server value or a local override; the type follows the stored text. */
    public Set<ExperimentItem> getExperiments() {
        ExperimentClient client = client();
        Map<String, String> all = new TreeMap<>(client.getValues());
        all.putAll(client.getOverrides());
        Set<ExperimentItem> items = new HashSet<>();
        for (Map.Entry<String, String> e : all.entrySet()) {
            // The type comes from the server text when the key has one, and from the override only
            // otherwise. For example, a server value of "5" with an override of "x" gives Integer.
            Type type = typeOf(client.getValues().containsKey(e.getKey()) ? client.getValues().get(e.getKey()) : e.getValue());
            items.add(new ExperimentItem(e.getKey(), type, type == Boolean.class ? BOOLEAN_CHOICES : null));
        }
        return items;
    }

    private static Type typeOf(String text) {
        if ("true".equals(text) || "false".equals(text)) return Boolean.class;
        try {
            Integer.parseInt(text);
            return Integer.class;
        } catch (NumberFormatException e) {
            return String.class;
        }
    }

    /** One page holding every experiment (the panel's ExperimentFragment). */
    public List<Pair<String, Fragment>> getExperimentsFragment() {
        List<Pair<String, Fragment>> pages = new ArrayList<>();
        try {
            Fragment fragment = (Fragment) Class.forName("com.bytedance.dataplatform.panel.ExperimentFragment")
                    .getMethod("newInstance", Set.class).invoke(null, getExperiments());
            pages.add(new Pair<>("experiments", fragment));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return pages;
    }

    public String getDescription(ExperimentItem item) {
        ExperimentClient client = client();
        String override = client.getOverrides().get(item.key);
        String value = client.getValues().get(item.key);
        return "server: " + value + (override != null ? ", local: " + override : "");
    }

    public Object getExperimentEntityValue(ExperimentItem item) {
        return client().getLibraValue(item.key, item.type, null, false, false);
    }

    public String object2Json(Object value) {
        return gson.toJson(value);
    }

    public Object parseObject(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /** A null value drops the local override of key. */
    public void updateLocal(String key, String value) {
        client().setOverride(key, value);
    }

    public void clearExperiment() {
        ExperimentManager.resetOverrides();
    }

    /** Clears every preferences file but the experiment client's own. */
    public void clearAppData() {
        Application app = AppHooks.instance.application;
        File[] files = new File(app.getApplicationInfo().dataDir, "shared_prefs").listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = f.getName().replace(".xml", "");
            // This prefix matches the file names of ExperimentClient's VALUES and OVERRIDES, so
            // both files keep their contents.
            if (!name.startsWith("experiment_client_")) {
                app.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
            }
        }
    }
}
