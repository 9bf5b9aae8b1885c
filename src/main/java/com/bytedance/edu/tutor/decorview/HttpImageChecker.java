/*
 * Flags image URLs that use plain http, but only when AppInfoService reports a local build: the
 * user sees a toast with the URL path, and an "http_image_error" event carries the full URL in its
 * extra JSON. Any exception, such as a MalformedURLException for a path with no scheme, is logged
 * and ignored.
 */
package com.bytedance.edu.tutor.decorview;

import com.bytedance.edu.tutor.appinfo.AppInfoService;
import com.bytedance.edu.tutor.log.Logger2;
import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.edu.tutor.guix.toast.TutorToastColor;
import com.edu.tutor.guix.toast.TutorToastIconPos;
import com.edu.tutor.guix.toast.TutorToastIconType;

import java.net.URL;

import org.json.JSONObject;

public class HttpImageChecker {

    public static void checkHttpImage(String imagePath) {
        MethodCollector.i(3447);
        try {
            if (com.bytedance.news.common.service.manager.d.a(AppInfoService.class).isLocal()) {
                URL imageUrl = new URL(imagePath);
                if (imageUrl.getProtocol().equalsIgnoreCase("http")) {
                    com.edu.tutor.guix.toast.ToastManager.INSTANCE.show("检测到非https图片 请联系研发修改。path:" + imageUrl.getPath(), -1, TutorToastIconPos.LEFT, 0L, TutorToastIconType.Pictrue, null, TutorToastColor.PRIMARY);
                    JSONObject extra = new JSONObject();
                    extra.put("url", imagePath);
                    com.bytedance.apm.b_2.a("http_image_error", extra, null, null);
                }
            }
        } catch (Exception e) {
            Logger2.INSTANCE.error("SimpleDrawViewWrapper", "check http error",  e);
        }

        MethodCollector.o(3447);
    }

}
