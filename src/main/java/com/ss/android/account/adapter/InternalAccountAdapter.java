/*
 * Registers a handler object for each platform key in the shared map b_2.i, after first calling
 * i.a(), and then logs that init ran. The keys "aweme"/"aweme_v2" and "toutiao"/"toutiao_v2" each
 * get their own separate instance of the same handler class. The context argument is not read.
 */
package com.ss.android.account.adapter;

import android.content.Context;

import com.bytedance.sdk.account.e.i;
import com.bytedance.sdk.account.platform.b_2;
import com.bytedance.sdk.account.platform.c_2;
import com.bytedance.sdk.account.platform.f;
import com.bytedance.sdk.account.platform.o;
import com.bytedance.sdk.account.platform.p;
import com.bytedance.sdk.account.platform.r;
import com.bytedance.sdk.account.platform.u;
import com.bytedance.sdk.account.platform.v;
import com.bytedance.sdk.account.platform.w;
import com.ss.android.ButtonClickEvent;

public class InternalAccountAdapter {

    public static void init(Context context) {
        i.a();
        b_2.i.put("weixin", new v.a_2());
        b_2.i.put("qzone_sns", new o.a_2());
        b_2.i.put("sina_weibo", new u.a_2());
        b_2.i.put("aweme", new c_2.a_2());
        b_2.i.put("toutiao", new r.a_2());
        b_2.i.put("aweme_v2", new c_2.a_2());
        b_2.i.put("toutiao_v2", new r.a_2());
        b_2.i.put("taptap", new p.a_2());
        b_2.i.put("live_stream", new f.a_2());
        b_2.i.put("video_article", new w.a_2());

        ButtonClickEvent.log("InternalAccountAdapter", "call init");
    }
}
