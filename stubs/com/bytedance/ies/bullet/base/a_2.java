// Stand-in for the maker's hybrid container SDK (com.bytedance.ies.bullet.base): opens a hybrid URI in the default
// container activity (the AnnieX container), with the params as extras.
package com.bytedance.ies.bullet.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.android.anniex.container.ui.AnnieXDefaultActivity;
import com.bytedance.ies.bullet.service.base.c.a.b_2;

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
        Intent intent = new Intent(context, AnnieXDefaultActivity.class);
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
