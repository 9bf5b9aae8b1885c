// Stand-in for the update SDK (package com.ss.android.update): asks the app's server (the setting hippo.server.url) whether a version newer than the app's is out, and keeps what the server told of it.
package com.ss.android.update;

import com.bytedance.common.utility.NetworkUtils.CompressType;
import com.bytedance.news.common.service.manager.d;
import com.bytedance.retrofit2.w;
import com.bytedance.services.app.common.context.api.AppCommonContext;
import com.ss.android.common.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class UpdateService {
    static final String CHECK_PATH = "/update/check_version/";

    /** The newer version the last check found; empty when none. */
    private volatile JSONObject found = new JSONObject();

    /** The configuration the app hands in through its IUpdateConfig service, or null. */
    static s config() {
        IUpdateConfig provider = d.a(IUpdateConfig.class);
        return provider == null ? null : provider.getUpdateConfig();
    }

    /** Sends the app's version to the server; true when the server answers with a newer one. */
    public boolean isCanUpdate(boolean autoCheck) throws IOException, JSONException {
        s config = config();
        if (config == null || config.appContext == null) {
            throw new IllegalStateException("the app gave no update config");
        }
        AppCommonContext app = config.appContext;
        JSONObject body = new JSONObject()
                .put("aid", app.getAid())
                .put("channel", app.getChannel())
                .put("version_code", app.getVersionCode())
                .put("update_version_code", app.getUpdateVersionCode())
                .put("version_name", app.getVersion())
                .put("device_id", app.getDeviceId())
                .put("auto_check", autoCheck);
        String answer = NetworkUtils.executePost(15_000, w.target(CHECK_PATH),
                body.toString().getBytes(StandardCharsets.UTF_8), CompressType.NONE, "application/json");
        JSONObject data = new JSONObject(answer).optJSONObject("data");
        JSONObject version = data != null && data.optBoolean("has_update") ? data : new JSONObject();
        found = version;
        ab.a().updateType = version.optInt("update_type");
        return version.length() > 0;
    }

    /** Seconds an automatic check waits before it prompts. */
    public int getLatency() {
        return found.optInt("latency");
    }

    public String getUpdateTitle() {
        return found.optString("title", null);
    }

    public String getWhatsNew() {
        return found.optString("whats_new", null);
    }

    /** The newer version's update version code. */
    public int getVersionCode() {
        return found.optInt("update_version_code");
    }

    public String getLastVersion() {
        return found.optString("version_name", null);
    }

    public boolean isForceUpdate() {
        return found.optBoolean("force_update");
    }

    public String getUpdateButtonText() {
        return found.optString("button_text", null);
    }

    /** The app's own dialog takes the place of the SDK's; the stand-in has no dialog of its own for the download either. */
    public void setCustomUpdateDialog(i updateDialog, i downloadDialog) {
        ab.a().customDialog = updateDialog;
    }
}
