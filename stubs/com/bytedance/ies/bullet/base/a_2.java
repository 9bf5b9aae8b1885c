// Stand-in for the maker's hybrid container SDK (com.bytedance.ies.bullet.base): opens a hybrid URI, with the params as
// extras, in the container activity that the host's hybrid context names for web pages (webview, webview_popup), and a
// Lynx card in the default container activity (the AnnieX container).
package com.bytedance.ies.bullet.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.android.anniex.container.ui.AnnieXDefaultActivity;
import com.bytedance.ies.bullet.service.base.c.a.b_2;
import com.bytedance.news.common.service.manager.d;
import com.edu.tutor.middleware.hybrid.HybridContext;

public final class a_2 {
    private a_2() {
    }

    /** Closes the open containers that show [url]; false when none does. */
    public static boolean a(String url) {
        boolean closed = false;
        for (Activity activity : com.bytedance.edu.tutor.tools.AppContextHolder.ActivityListenerRegistry.getActivities()) {
            Uri data = activity.getIntent() == null ? null : activity.getIntent().getData();
            if (data != null && data.toString().equals(url) && !activity.isFinishing()) {
                activity.finish();
                closed = true;
            }
        }
        return closed;
    }

    public static boolean a(Context context, Uri uri, b_2 params) {
        if (context == null || uri == null) {
            return false;
        }
        HybridContext hybridContext = d.a(HybridContext.class);
        Class<? extends Activity> webHost = hybridContext == null ? null : hybridContext.hostActivity();
        boolean web = "webview".equals(uri.getHost()) || "webview_popup".equals(uri.getHost());
        Intent intent = new Intent(context, web && webHost != null ? webHost : AnnieXDefaultActivity.class);
        intent.setData(uri);
        if (params != null) {
            intent.putExtras(params.getBundle());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
