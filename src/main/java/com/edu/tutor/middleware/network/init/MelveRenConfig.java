/*
 * Process-wide single instance of the d_2 interface that supplies fixed host names, an app id
 * parsed from AppInfoService, and the application context. It also backs key-value reads and
 * writes with the SharedPreferences file "tutor_melveren_sp_multi_process", obtained from
 * MelveRenContextService. Every method that needs a service gets it by passing its class to d.a at
 * call time. When that returns null, the reads return defaults and the writes and host updates do
 * nothing. A comma-separated host string passed to a(String) is split, cleaned and forwarded to
 * NetHostParamService as a list.
 */
package com.edu.tutor.middleware.network.init;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.apm.b_2;
import com.bytedance.edu.tutor.appinfo.AppInfoService;
import com.bytedance.edu.tutor.tools.AppContext;
import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.news.common.service.manager.d;
import com.bytedance.ttnet.d_2;
import com.edu.tutor.middleware.network.NetHostParamService;
import com.edu.tutor.middleware.network.MelveRenContextService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MelveRenConfig implements d_2 {
    /**
     * volatile so that the double-checked locking in getInstance never lets another thread see a
     * partly built instance.
     */
    private static volatile MelveRenConfig instance;

    private MelveRenConfig() {
    }

    public static MelveRenConfig getInstance() {
        MethodCollector.i(1919);
        if (instance == null) {
            synchronized (MelveRenConfig.class) {
                // The catch only rethrows, after first calling MethodCollector.o with the same
                // number as the normal exit, so each path out makes both calls.
                try {
                    if (instance == null) {
                        instance = new MelveRenConfig();
                    }
                } catch (Throwable e) {
                    MethodCollector.o(1919);
                    throw e;
                }
            }
        }
        MelveRenConfig melveRenConfig = instance;
        MethodCollector.o(1919);
        return melveRenConfig;
    }

    @Override // com.bytedance.ttnet.d_2
    public void a(String str, JSONObject jSONObject) {
        b_2.a(str, jSONObject);
    }

    @Override // com.bytedance.ttnet.d_2
    public boolean b() {
        return true;
    }

    @Override // com.bytedance.ttnet.d_2
    public String[] c() {
        return new String[]{"cfg-a.main.example", "cfg-b.main.example", "cfg-c.main.example"};
    }

    @Override // com.bytedance.ttnet.d_2
    public int i() {
        AppInfoService service = d.a(AppInfoService.class);
        // A null service, an empty aid, or an aid that Integer.valueOf rejects all give 0. For
        // example, "1234" gives 1234, while "12ab" or "99999999999" (beyond int range) throw
        // NumberFormatException, which is caught.
        if (service != null && !service.getAid().isEmpty()) {
            try {
                return Integer.valueOf(service.getAid()).intValue();
            } catch (Throwable unused) {
                return 0;
            }
        }
        return 0;
    }

    @Override // com.bytedance.ttnet.d_2
    public String f() {
        return "";
    }

    @Override // com.bytedance.ttnet.d_2
    public void g() {
    }

    @Override // com.bytedance.ttnet.d_2
    public ArrayList<String> h() {
        // Callers of h receive null, not an empty list.
        return null;
    }

    @Override // com.bytedance.ttnet.d_2
    public Map<String, String> j() {
        // Always returns a new map holding the same three fixed keys.
        HashMap hashMap = new HashMap();
        hashMap.put("httpdns", "resolve.lookup.example");
        hashMap.put("netlog", "log.api.example");
        hashMap.put("boe", ".stage.internal.example");
        return hashMap;
    }

    @Override // com.bytedance.ttnet.d_2
    public String d() {
        return ".api.example";
    }

    @Override // com.bytedance.ttnet.d_2
    public String e() {
        return ".static.example";
    }

    @Override // com.bytedance.ttnet.d_2
    public void a(Context context, JSONObject jSONObject) {
    }

    @Override // com.bytedance.ttnet.d_2
    public void a(Context context, String str, String str2, JSONObject jSONObject) {
    }

    @Override // com.bytedance.ttnet.d_2
    public void a(String str) {
        // Null or empty input returns before NetHostParamService is looked up.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        List<String> arrayList = new ArrayList<>();
        // String.split drops trailing empty parts, so "," yields zero parts and an empty list is
        // forwarded. For ".a.com,,b.com,." the parts are ".a.com", "", "b.com" and ".". The empty
        // part is skipped and ".a.com" loses its dot. "." is kept as is because its length is 1,
        // giving the list [a.com, b.com, .].
        String[] split = str.split(",");
        if (split.length > 0) {
            for (String str2 : split) {
                if (!TextUtils.isEmpty(str2)) {
                    if (str2.length() > 1 && str2.startsWith(".")) {
                        str2 = str2.substring(1);
                    }
                    arrayList.add(str2);
                }
            }
        }
        NetHostParamService service = d.a(NetHostParamService.class);
        if (service != null) {
            service.addShareConfigHost(arrayList);
        }
    }

    @Override // com.bytedance.ttnet.d_2
    public Context a() {
        return AppContext.getApplication();
    }

    @Override // com.bytedance.ttnet.d_2
    public void a(Context context, Map<String, ?> map) {
        // Any Throwable from the lookup, getSP or the editor is caught and dropped, so a failed
        // write leaves no trace to the caller.
        try {
            MelveRenContextService service = d.a(MelveRenContextService.class);
            if (service == null) {
                return;
            }
            SharedPreferences.Editor edit = service.getSP("tutor_melveren_sp_multi_process").edit();
            if (map != null) {
                for (Map.Entry<String, ?> entry : map.entrySet()) {
                    Object value = entry.getValue();
                    // Only Integer, Long, Float, Boolean and String values are stored. Other
                    // types, such as a Double of 1.5 or a Set, are skipped without error.
                    if (value instanceof Integer) {
                        edit.putInt(entry.getKey(), ((Integer) value).intValue());
                    } else if (value instanceof Long) {
                        edit.putLong(entry.getKey(), ((Long) value).longValue());
                    } else if (value instanceof Float) {
                        edit.putFloat(entry.getKey(), ((Float) value).floatValue());
                    } else if (value instanceof Boolean) {
                        edit.putBoolean(entry.getKey(), ((Boolean) value).booleanValue());
                    } else if (value instanceof String) {
                        edit.putString(entry.getKey(), (String) value);
                    }
                }
                // apply is reached only when map is non-null. A null map creates an editor but
                // commits nothing. SharedPreferences.apply updates memory at once and writes to
                // disk in the background.
                edit.apply();
            }
        } catch (Throwable unused) {
        }
    }

    @Override // com.bytedance.ttnet.d_2
    public String a(Context context, String str, String str2) {
        MelveRenContextService service = d.a(MelveRenContextService.class);
        // With no service this returns "", not the caller's default str2. With a service it
        // returns the stored value, or str2 when the key is absent.
        return service == null ? "" : service.getSP("tutor_melveren_sp_multi_process").getString(str, str2);
    }

    @Override // com.bytedance.ttnet.d_2
    public int a(Context context, String str, int i) {
        MelveRenContextService service = d.a(MelveRenContextService.class);
        if (service == null) {
            // Falls back to the caller's default i when the service is missing.
            return i;
        }
        return service.getSP("tutor_melveren_sp_multi_process").getInt(str, i);
    }
}
