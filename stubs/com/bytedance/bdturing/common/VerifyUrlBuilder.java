// Stand-in for the captcha SDK (com.bytedance.bdturing.common): the query every verification page address starts with.
package com.bytedance.bdturing.common;

import android.app.Activity;

import com.bytedance.bdturing.utils.QueryUtils;

public class VerifyUrlBuilder {
    public static StringBuilder buildBaseQuery(int type, String scene, Activity activity) {
        StringBuilder query = new StringBuilder();
        QueryUtils.appendParam(query, "type", type);
        QueryUtils.appendParam(query, "scene", scene);
        return query;
    }
}
