/*
 * Debug screen for the WebView kernel: it shows kernel, settings and SCC state, and offers
 * switches and buttons that change kernel settings or start a kernel reload. onCreate opens the
 * screen either with a forDebug extra or with a token that must match the MD5 of the current time
 * slot; only the token path then applies settings carried in a url extra. initViews wires the
 * buttons and switches and must run before showStatus or showToast do anything, since both check
 * the context it sets. The update button registers configListener and fetches config; a changed
 * version leads to loadKernel, whose callbacks report progress and unregister that listener.
 */
package com.bytedance.lynx.webview.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.brisabex.hippo.R;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.edu.tutor.control.TouchInterceptor;
import com.bytedance.lynx.webview.TTWebSdk;
import com.bytedance.lynx.webview.WebViewEventReporter;
import com.bytedance.lynx.webview.util.CorePathUtils;
import com.bytedance.lynx.webview.util.DownloadEventUtil;
import com.bytedance.lynx.webview.util.HexUtil;
import com.bytedance.lynx.webview.util.ProcessUtils;
import com.bytedance.lynx.webview.version.CoreVersionConfig;
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer;
import com.ss.android.agilelogger.ALog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

import me.ele.lancet.base.Scope;
import me.ele.lancet.base.annotations.Insert;
import me.ele.lancet.base.annotations.TargetClass;

import org.json.JSONException;
import org.json.JSONObject;

public class TTWebSDKDebug extends Activity {
    private TextView infoView;
    private Switch enableSwitch;
    /**
     * Status line written by showStatus; its post queue also carries toasts from showToast, so
     * initViews must set it before either is used.
     */
    public TextView statusView;

    /**
     * Created in initViews; the update button registers it with the registry, and the load
     * callbacks in loadKernel unregister it after success or failure.
     */
    public ConfigListenerRegistry.ConfigListener configListener;
    /**
     * Set to this activity by initViews and null until then; showStatus and showToast skip their
     * work while it is null.
     */
    public Context context;

    /**
     * Rebuilds the whole info text from current kernel, settings and registry state; it runs on
     * screen setup and at the start of every loadKernel, so the text reflects the latest values.
     */
    private void showDebugInfo() {
        String sdkVersionName = CoreVersionConfig.sdkVersion;
        String soName = TTWebContext.isTTWebView() ? "TTWebView_loadso" : "System_WebView";
        String webViewVersion = TTWebContext.getInstance().getLoadSoVersion();
        String curSoMd5 = LoadEventTracker.getInstance().soMd5;
        String uptoSoMd5 = SettingsManager.getInstance().getString("sdk_upto_so_md5");
        String uptoSoVersion = SettingsManager.getInstance().getString("sdk_upto_so_versioncode");
        // Builds the shared registry config on first use; createConfig can still return null when
        // app info is missing, and then no URL is built below.
        ConfigListenerRegistry registry = ConfigListenerRegistry.getInstance();
        if (registry.config == null) {
            registry.config = createConfig();
        }
        // An explicit test URL wins; otherwise the URL is built from the registry host, falling
        // back to the config's default host when that host is empty.
        String url = ConfigListenerRegistry.getTestUrl();
        if (url == null && registry.config != null) {
            if (!TextUtils.isEmpty(registry.host)) {
                url = registry.config.buildUrl(registry.host);
            } else {
                url = registry.config.buildUrl(registry.config.getDefaultHost());
            }
        }
        // Placeholders shown when there is no app info provider or it returns no app info.
        String did = "00000000";
        String aid = "0";
        AppInfoProvider appInfoProvider = TTWebContext.getAppInfoProvider();
        if (appInfoProvider != null) {
            AppInfo appInfo = appInfoProvider.getAppInfo();
            if (appInfo != null) {
                aid = appInfo.getAppId();
                did = appInfo.getDeviceId();
            }
        }
        // Both flags default to true; the per-process flag is only looked up when settings turn on
        // scc_cs_enable_process_switch, so without settings or without that switch it stays true.
        boolean sccEnable = true;
        boolean curProcessSccEnable = true;
        JSONObject settings = registry.getSettingsJson();
        if (settings != null) {
            sccEnable = settings.optBoolean("scc_cs_enable", true);
            if (settings.optBoolean("scc_cs_enable_process_switch", false)) {
                String curProcess = ProcessUtils.getCurProcessName(this);
                boolean enableSccProcess = SettingsManager.getInstance().isProcessFeatureEnabled(curProcess, ProcessFeatureIndex.ENABLE_SAFE_BROWSING.value(), true);
                if (!enableSccProcess) {
                    curProcessSccEnable = false;
                }
            }
        }
        int sdkSccVersionCode = TTWebContext.getSdkSccVersion();
        int kernelSccVersionCode = TTWebContext.getInstance().getKernelSccVersion();

        String sccInfo = "";
        if (EventReporter.isEnabled()) {
            List<Map<String, Object>> sccEvents = EventReporter.getEvents();
            if (sccEvents != null && sccEvents.size() > 0) {
                // Walks the event list from its last element to its first, so the final entry in
                // the list is printed at the top; each map becomes one JSON line.
                for (int i = sccEvents.size()-1; i >= 0; i--) {
                    JSONObject sccEvent = new JSONObject(sccEvents.get(i));
                    sccInfo = sccInfo + sccEvent + "\n";
                }
            }
        }

        // Fifteen placeholders are filled in order: the two %b take the SCC flags and the two %d
        // take the SDK and kernel SCC version codes.
        infoView.setText(String.format("%s : %s\ncurSoMd5 : %s\nuptoSoVersion : %s\n" +
                        "uptoSoMd5 : %s\nSDK version : %s\ndid : %s\naid : %s\nurl : %s\nua : %s\n" +
                        "cur_process_scc_enable: %b\nscc_enable : %b\nsdk_scc_version: %d \n" +
                        "kernel_scc_version: %d\nscc_info: %s",
                soName, webViewVersion, curSoMd5, uptoSoVersion, uptoSoMd5, sdkVersionName,
                did, aid, url, TTWebSdk.getUserAgentString(), curProcessSccEnable, sccEnable,
                sdkSccVersionCode, kernelSccVersionCode, sccInfo));
    }

    /**
     * A forDebug extra opens the screen directly and skips URL settings, while the normal path
     * needs a valid token and then applies settings from the url extra. Every return path closes
     * the onCreate trace with false before leaving.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bytedance.lynx.webview.internal.TTWebSDKDebug", "onCreate", true);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean forDebug = intent.getBooleanExtra("forDebug", false);
        if (forDebug) {
            initViews();
            ActivityAgent.onTrace("com.bytedance.lynx.webview.internal.TTWebSDKDebug", "onCreate", false);
            return;
        }
        String token = intent.getStringExtra("token");
        // A missing or empty token closes the screen without any message.
        if (TextUtils.isEmpty(token)) {
            finish();
            ActivityAgent.onTrace("com.bytedance.lynx.webview.internal.TTWebSDKDebug", "onCreate", false);
            return;
        } else {
            // The token is the MD5 of the current time in 10000-second slots.
            String md5 = "";
            // Worked example: at 123,456,789,000 ms the slot is 12345, so the token must equal
            // HexUtil's hex form of the MD5 of the UTF-8 string "12345".
            String timestamp = String.valueOf(System.currentTimeMillis()/10000000);
            try {
                byte[] inputData = timestamp.getBytes("utf-8");
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(inputData);
                md5 = HexUtil.toHex(md.digest());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!md5.equals(token)) {
                // Early in a new slot the code has most likely just expired.
                String errStr = (System.currentTimeMillis()%10000000 < 180000) ? "二维码可能刚刚过期, 请刷新网址再试。" : "请检查手机时间是否正确";
                Toast.makeText(TTWebContext.getInstance().appContext, errStr, Toast.LENGTH_LONG).show();
                finish();
                ActivityAgent.onTrace("com.bytedance.lynx.webview.internal.TTWebSDKDebug", "onCreate", false);
                return;
            }
        }

        // Views are built before URL settings are applied, so a failure toast from
        // applySettingsFromUrl has a status view to post on.
        initViews();
        applySettingsFromUrl();
        ActivityAgent.onTrace("com.bytedance.lynx.webview.internal.TTWebSDKDebug", "onCreate", false);
    }

    /**
     * Reads the url extra, walks its query pairs and applies the JSON in each "setting" parameter
     * through SettingsManager, in the order found. A pair that does not split into exactly two
     * parts is skipped, so a raw value like a=b=c is ignored.
     */
    private void applySettingsFromUrl() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            URL urlObject = new URL(url);
            String queryString = urlObject.getQuery();
            String[] pairs = queryString.split("&");
            for (String pair : pairs) {
                String[] keyValue = pair.split("=");
                if (keyValue.length == 2) {
                    String key = keyValue[0];
                    String value = keyValue[1];
                    if (key.equals("setting")) {
                        // Decoding happens only after splitting, so an encoded & or = inside the
                        // JSON does not break the pair split.
                        value = URLDecoder.decode(value, "UTF-8");
                        JSONObject settings = new JSONObject(value);
                        SettingsManager.getInstance().applySettings(settings);
                    }
                }
            }
        } catch (Exception e) {
            // Any parse, decode or apply error stops the loop and is shown as a toast; settings
            // from earlier pairs stay applied.
            showToast("配置应用失败" + e);
        }
    }

    /**
     * Refreshes the info text, resets the kernel manager's load state and clears the init listener
     * before starting a new load. The load listener maps each stage to a status line and, on
     * success or failure, clears the force-update flag and unregisters configListener.
     */
    public void loadKernel() {
        showDebugInfo();
        String loadingStr = getString(2131886369);
        showStatus(loadingStr);
        ConfigListenerRegistry registry = ConfigListenerRegistry.getInstance();
        TTWebContext.getInstance().getKernelManager().resetLoadState();
        TTWebContext.setInitListener((TTWebSdk.InitListener) null);
        TTWebContext.getKernelLoader().startLoad(new TTWebSdk.LoadListener() {
            @Override
            public void onSuccess() {
                SettingsManager.setForceUpdate(false);

                String successStr = getString(2131886884);
                showStatus(successStr);
                registry.removeListener(configListener);
            }

            @Override
            public void onDownloadProgress(long downloaded, long total) {
                // Multiplying before dividing keeps precision: 512 of 2048 gives 51200/2048 = 25,
                // while dividing first would give 0.
                long percent = (downloaded*100)/total;
                String progressStr = getString(2131886309);
                showStatus(progressStr + " " + percent + "%");
            }

            @Override
            public void onDex2Oat() {
                String oattingStr = getString(2131886252);
                showStatus(oattingStr);
            }

            @Override
            public void onDecompress() {
                String decompressStr = getString(2131886253);
                showStatus(decompressStr);
            }

            @Override
            public void onFail(int errCode, String report) {
                SettingsManager.setForceUpdate(false);

                String loadErrStr = getString(2131886314);
                showStatus(loadErrStr + " code: " + errCode + " msg: " + report + "|" + WebViewEventReporter.getEventData());
                registry.removeListener(configListener);
            }
        });

        // Posted after startLoad returns, so any status the loader posted synchronously during
        // startLoad is queued ahead of this one and replaced by it.
        String checkingStr = getString(2131886589);
        showStatus(checkingStr);
    }

    /**
     * Reads a version description from a WebView cookie and requires all four of version code,
     * MD5, download URL and sign data. It starts a forced kernel update only when the last three
     * digits of the version code match the device ABI bitness.
     */
    public void applyVersionCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieStr = cookieManager.getCookie("https://cloudapi.example/");
        if (TextUtils.isEmpty(cookieStr)) {
            Toast.makeText(TTWebContext.getInstance().appContext, "no version configured.", Toast.LENGTH_LONG).show();
            return;
        }

        String versionCode = null;
        String md5 = null;
        String downloadUrl = null;
        String signdata = null;

        String[] cookies = cookieStr.split(";");
        for (String cookie : cookies) {
            try {
                // Splits at the first = only, so a cookie value may itself contain =; the
                // versionCookie value is a |-separated list of key#value entries.
                String[] keyValue = cookie.trim().split("=", 2);
                if (keyValue[0].equals("versionCookie")) {
                    // A later entry with the same key overwrites an earlier one.
                    for (String kvStr : keyValue[1].split("\\|")) {
                        String[] kv = kvStr.split("#");
                        if (kv[0].equals("sdk_upto_so_versioncode")) {
                            versionCode = kv[1];
                        } else if (kv[0].equals("sdk_upto_so_md5")) {
                            md5 = kv[1];
                        } else if (kv[0].equals("sdk_signdata")) {
                            signdata = kv[1];
                        } else if (kv[0].equals("sdk_download_url")) {
                            downloadUrl = kv[1];
                        }
                    }
                }
            }catch (Exception e) {
                // A malformed cookie, such as a known key with no # value, aborts the whole parse
                // with a toast, and no update happens.
                Toast.makeText(TTWebContext.getInstance().appContext, "Parse Versions failed.", Toast.LENGTH_LONG).show();
                return;
            }
        }

        if (TextUtils.isEmpty(versionCode) || TextUtils.isEmpty(md5)
                || TextUtils.isEmpty(signdata) || TextUtils.isEmpty(downloadUrl)) {
            Toast.makeText(TTWebContext.getInstance().appContext, "no version resolved.", Toast.LENGTH_LONG).show();
            return;
        }

        // Worked example: versionCode "1234567410" gives suffix "410", which fits a 64-bit device,
        // while a suffix of "399" fits 32-bit. A suffix of exactly 400 matches neither branch and
        // is reported as the wrong bitness.
        String versionCodeSuffix = versionCode.substring(versionCode.length()-3);
        String bit = TTWebContext.getAbiBit();
        if ((Integer.parseInt(versionCodeSuffix)>400 && bit.equals("64"))
                || (Integer.parseInt(versionCodeSuffix)<400 && bit.equals("32"))) {
            // The force flag is raised before loading starts, and the load callbacks clear it
            // again on success or failure; the target version is stored right after startLoad has
            // been called.
            SettingsManager.setForceUpdate(true);
            loadKernel();
            SettingsManager.getInstance().setUptoSo(versionCode, md5, downloadUrl, signdata);
            Toast.makeText(context, "将更新内核" + versionCode, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "内核位数不对－" + versionCode, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the screen and wires each control, setting context first so that showStatus and
     * showToast can run. Each listener below first reports the click to ClickAgent and returns
     * early if TouchInterceptor intercepts the view. An exception from the interceptor is only
     * logged, and the click is handled anyway.
     */
    private void initViews() {
        context = this;
        setContentView(2131624706);
        infoView = (TextView) findViewById(R.id.ttwebview_so);
        statusView = (TextView) findViewById(R.id.ttwebview_status);
        // The status line starts out showing the event data collected so far.
        statusView.setText(WebViewEventReporter.getEventData().toString());
        enableSwitch = (Switch) findViewById(R.id.switch_enable);
        final Button forceButton = (Button) findViewById(R.id.force_upgrade);
        final Button updateButton = (Button) findViewById(R.id.force_upgrade_get_new);
        final Button applyVersionButton = (Button) findViewById(R.id.apply_version_cookie);
        applyVersionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickAgent.onClick(view);
                try {
                    ALog.i("TouchInterceptor", "hit onClick");
                    if (TouchInterceptor.INSTANCE.shouldIntercept(view)) {
                        return;
                    }
                } catch (Exception e) {
                    ALog.e("TouchInterceptor", e);
                }
                applyVersionCookie();
            }
        });
        final ConfigListenerRegistry registry = ConfigListenerRegistry.getInstance();
        showDebugInfo();

        // The switch starts from the kernel manager's current state; a click passes the switch's
        // new checked state back with a fixed reason string.
        final boolean isEnabled = TTWebContext.getInstance().getKernelManager().isTTWebViewEnabled();
        enableSwitch.setChecked(isEnabled);
        enableSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickAgent.onClick(view);
                try {
                    ALog.i("TouchInterceptor", "hit onClick");
                    if (TouchInterceptor.INSTANCE.shouldIntercept(view)) {
                        return;
                    }
                } catch (Exception e) {
                    ALog.e("TouchInterceptor", e);
                }
                boolean isChecked = ((Switch) view).isChecked();
                TTWebContext.getInstance().getKernelManager().setTTWebViewEnabled(isChecked, "Switched by SdkDebug");
            }
        });

        // The force-upgrade button uses TTWebSDKDebug$7, which restarts the app through a posted
        // task.
        forceButton.setOnClickListener(new TTWebSDKDebug$7(this));

        // Handles a fetched config: both required keys must be present, the config is then saved,
        // and a reload starts only when the loaded kernel differs from the configured one in
        // version code or MD5.
        configListener = new ConfigListenerRegistry.ConfigListener() {
            @Override
            public void onConfigUpdated(JSONObject updatedConfig, boolean isReady) {
                String curVersionCode = TTWebContext.getInstance().getKernelManager().getLoadedSoVersionCode();
                String curVersionMd5 = TTWebContext.getInstance().getKernelManager().getLoadedSoMd5();
                String upToVersionCode;
                String upToVersionMd5;
                try {
                    // getString throws when a key is missing, so an incomplete config is reported
                    // as a toast and is not saved.
                    upToVersionCode = updatedConfig.getString("sdk_upto_so_versioncode");
                    upToVersionMd5 = updatedConfig.getString("sdk_upto_so_md5");
                } catch (JSONException e) {
                    String sdkConfigErrStr = getString(2131886603);
                    showToast(sdkConfigErrStr + e.toString());
                    return;
                }
                SettingsManager.getInstance().saveSettings(updatedConfig);
                // Example: a loaded version A with MD5 m and a config of A/m means nothing to do,
                // but a config of A with a different MD5 still triggers loadKernel.
                if (curVersionCode.equals(upToVersionCode) && curVersionMd5.equals(upToVersionMd5)) {
                    String newestVersionStr = getString(2131886405);
                    showToast(newestVersionStr);
                    return;
                }
                String checkingKernelWords = getString(2131886369);
                showToast(checkingKernelWords);
                loadKernel();
                SettingsManager.getInstance().notifySettingsUpdated();
            }

            // Shows the failed config and the event data on the status line, plus a toast with the
            // same failure text.
            @Override
            public void onConfigFailed(JSONObject config) {
                String configErrWords = getString(2131886661);
                showStatus(configErrWords + config.toString() + "|" + WebViewEventReporter.getEventData());
                showToast(getString(2131886661));
            }

        };

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickAgent.onClick(v);
                try {
                    ALog.i("TouchInterceptor", "hit onClick");
                    if (TouchInterceptor.INSTANCE.shouldIntercept(v)) {
                        return;
                    }
                } catch (Exception e) {
                    ALog.e("TouchInterceptor", e);
                }
                // Clears the status, raises the force-update flag and registers configListener
                // before fetchConfig, so a result delivered during the fetch already reaches the
                // listener.
                showStatus("");
                SettingsManager.setForceUpdate(true);
                registry.addListener(configListener);
                registry.fetchConfig();
            }
        });

        final Switch boeSwitch = (Switch) findViewById(R.id.switch_boe);
        // Whether the boe flag file exists is the switch's state, both at startup and after a
        // failed change.
        final File boeFlag = new File(CorePathUtils.getBoeFlagDir(), "melveren_boe.flag");
        boolean checked = boeFlag.exists();
        boeSwitch.setChecked(checked);
        boeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickAgent.onClick(view);
                try {
                    ALog.i("TouchInterceptor", "hit onClick");
                    if (TouchInterceptor.INSTANCE.shouldIntercept(view)) {
                        return;
                    }
                } catch (Exception e) {
                    ALog.e("TouchInterceptor", e);
                }
                boolean isNowBoe = ((Switch) view).isChecked();
                boolean success = false;
                try {
                    // createNewFile returns false when the file already exists, and delete returns
                    // false when it is absent, so either case counts as a failure.
                    if (isNowBoe) {
                        success = boeFlag.createNewFile();
                    } else {
                        success = boeFlag.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!success) {
                    showToast("modify melveren_boe.flag failed");
                    // On failure the switch is reset to whether the file exists; for example,
                    // switching on while the file is already present shows a toast but leaves the
                    // switch on.
                    boeSwitch.setChecked(boeFlag.exists());
                }
            }
        });

        final Switch netlogSwitch = (Switch) findViewById(R.id.switch_netlog);
        // Whether the command-line file exists is the netlog switch's state.
        final File commandLineFile = new File(CorePathUtils.getCommandLineDir(), "webview-command-line");
        netlogSwitch.setChecked(commandLineFile.exists());
        netlogSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickAgent.onClick(view);
                try {
                    ALog.i("TouchInterceptor", "hit onClick");
                    if (TouchInterceptor.INSTANCE.shouldIntercept(view)) {
                        return;
                    }
                } catch (Exception e) {
                    ALog.e("TouchInterceptor", e);
                }
                boolean isNowLog = ((Switch) view).isChecked();
                boolean success = false;
                try {
                    if (isNowLog) {
                        boolean created = commandLineFile.createNewFile();
                        String packageName = view.getContext().getPackageName();
                        // The written line is a "_" token followed by net-log switches naming an
                        // output path under the app's data directory and the Default capture mode.
                        String flag = String.format("_ --log-net-log=\"/data/user/0/%s/app_webview" +
                                "bytedance_%s/netlog.json\" --net-log-capture-mode=\"Default\"",
                                packageName, packageName, packageName, packageName);
                        FileOutputStream outputStream = new FileOutputStream(commandLineFile);
                        outputStream.write(flag.getBytes(StandardCharsets.UTF_8));
                        outputStream.close();
                        // Success follows createNewFile. If the file already existed, its contents
                        // are still overwritten with the flag line, but the change is reported as
                        // failed and the switch is resynced to on.
                        success = created;
                    } else {
                        success = commandLineFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!success) {
                    String errMsg = "disable netlog failed.";
                    if (isNowLog) {
                        errMsg = "enable netlog failed.";
                    }
                    showToast(errMsg);
                    netlogSwitch.setChecked(commandLineFile.exists());
                }
            }
        });

        // The AIA state is read from the kernel manager and written straight back to it on each
        // click.
        Switch aiaSwitch = (Switch) findViewById(R.id.switch_aia);
        boolean isAiaEabled = TTWebContext.getInstance().getKernelManager().isAiaEnabled();
        aiaSwitch.setChecked(isAiaEabled);
        aiaSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickAgent.onClick(view);
                try {
                    ALog.i("TouchInterceptor", "hit onClick");
                    if (TouchInterceptor.INSTANCE.shouldIntercept(view)) {
                        return;
                    }
                } catch (Exception e) {
                    ALog.e("TouchInterceptor", e);
                }
                boolean enableAia = ((Switch) view).isChecked();
                TTWebContext.getInstance().getKernelManager().setAiaEnabled(enableAia);
            }
        });

        // Toggles EventReporter, which also decides whether showDebugInfo lists SCC events.
        Switch eventSwitch = (Switch) findViewById(R.id.switch_event);
        eventSwitch.setChecked(EventReporter.isEnabled());
        eventSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickAgent.onClick(view);
                try {
                    ALog.i("TouchInterceptor", "hit onClick");
                    if (TouchInterceptor.INSTANCE.shouldIntercept(view)) {
                        return;
                    }
                } catch (Exception e) {
                    ALog.e("TouchInterceptor", e);
                }
                boolean isEnableLog = ((Switch) view).isChecked();
                EventReporter.setEnabled(isEnableLog);
            }
        });
    }

    /**
     * Posts the update to statusView's queue, so it runs on the UI thread and can be called from
     * load callbacks on other threads; the shown text is a fixed prefix string followed by the
     * given status.
     */
    public void showStatus(final String status) {
        statusView.post(new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    String statusStr = getString(2131886316);
                    statusView.setText(statusStr + status);
                }
            }
        });
    }

    /**
     * Uses the same posting and context check as showStatus, and shows a short toast with the
     * activity context.
     */
    public void showToast(final String message) {
        statusView.post(new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns the registry's existing config if there is one. Otherwise it needs both an app info
     * provider and app info, sends a download event as each is found, and builds a new Config from
     * app id, channel, update version code and device ID. It returns null when either is missing;
     * showDebugInfo is the caller that stores the result.
     */
    private ConfigListenerRegistry.Config createConfig() {
        ConfigListenerRegistry registry = ConfigListenerRegistry.getInstance();
        if (registry.config != null) {
            return registry.config;
        }

        AppInfoProvider provider = TTWebContext.getAppInfoProvider();
        if (provider == null) {
            return null;
        }
        DownloadEventUtil.sendEvent(DownloadEventType.InitSetting_has_appInfo);

        AppInfo info = provider.getAppInfo();
        if (info == null) {
            return null;
        }
        DownloadEventUtil.sendEvent(DownloadEventType.InitSetting_has_miniappInfo);

        String appId = info.getAppId();
        String channel = info.getChannel();
        String appVersionCode = info.getUpdateVersionCode();
        String deviceId = info.getDeviceId();

        return (new ConfigListenerRegistry.Config())
                .setAppId(appId)
                .setChannel(channel)
                .setUpdateVersionCode(appVersionCode)
                .setDeviceId(deviceId);
    }


    /**
     * Runs the real Activity.onStop first. Then, only when EnterTransitionCrashOptimizer has a
     * context and the API level is 21 or higher, it dispatches a pre-draw pass on the window's
     * decor view and ignores any Throwable from it.
     */
    @Insert(value = "onStop", mayCreateSuper = true)
    @TargetClass(value = "android.app.Activity", scope = Scope.LEAF)
    public static void onStopHook(TTWebSDKDebug debug) {
        debug.callSuperOnStop();
        if (EnterTransitionCrashOptimizer.getContext() != null) {
            Activity activity = (Activity) debug;
            if (Build.VERSION.SDK_INT >= 21) {
                try {
                    com.DecorViewProxy.getDecorView(activity.getWindow()).getViewTreeObserver().dispatchOnPreDraw();
                } catch (Throwable e) {
                    // ignored
                }
            }
        }
    }

    /**
     * Delegates to onStopHook, which reaches super.onStop through callSuperOnStop because a static
     * method cannot call super.
     */
    @Override
    protected void onStop() {
        onStopHook(this);
    }

    public void callSuperOnStop() {
        super.onStop();
    }

    /**
     * Brackets super.onResume with start and end traces; onStart below does the same.
     */
    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bytedance.lynx.webview.internal.TTWebSDKDebug", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bytedance.lynx.webview.internal.TTWebSDKDebug", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bytedance.lynx.webview.internal.TTWebSDKDebug", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bytedance.lynx.webview.internal.TTWebSDKDebug", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bytedance.lynx.webview.internal.TTWebSDKDebug", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
