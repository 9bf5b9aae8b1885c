/*
 * Keeps a fixed table that maps app package names to small integer source ids, and passes the
 * camera, container, item and Vivo camera namespace URIs with their prefixes to e.a().a(...). The
 * table is filled once, when the class is initialized. The only input to registration is whether
 * the camera namespace gets the GCamera or the Camera prefix.
 */
package com.vivo.media.common.motionphoto;

import com.a.a.c_2;
import com.a.a.e;
import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.util.HashMap;

/**
 * Motion photo (or micro video) support metadata.
 *
 */
public class MotionPhotoSupport {

    /**
     * Known app package names mapped to their source ids.
     */
    public static final HashMap appPackageIds;
    static {
        MethodCollector.i(12113);
        // Declared as a raw HashMap, so values read back are Object and need a cast to Integer.
        // The ids run from 1 to 14, one per package, and a package that is not listed has no
        // entry.
        appPackageIds = new HashMap<String, Integer>();
        appPackageIds.put("com.android.camera", Integer.valueOf(1));
        appPackageIds.put("com.vivo.gallery", Integer.valueOf(2));
        appPackageIds.put("com.vivo.easyshare", Integer.valueOf(3));
        appPackageIds.put("com.tencent.mm", Integer.valueOf(4));
        appPackageIds.put("com.xingin.xhs", Integer.valueOf(5));
        appPackageIds.put("com.sina.weibo", Integer.valueOf(6));
        appPackageIds.put("com.ss.android.ugc.aweme", Integer.valueOf(7));
        appPackageIds.put("com.smile.gifmaker", Integer.valueOf(8));
        appPackageIds.put("com.mt.mtxx.mtxx", Integer.valueOf(9));
        appPackageIds.put("com.meitu.meiyancamera", Integer.valueOf(10));
        appPackageIds.put("com.meitu.wink", Integer.valueOf(11));
        appPackageIds.put("dji.mimo", Integer.valueOf(12));
        appPackageIds.put("com.shizhuang.duapp", Integer.valueOf(13));
        appPackageIds.put("com.dianping.v1", Integer.valueOf(14));

        MethodCollector.o(12113);
    }

    /**
     * Registers Google and Vivo XMP namespaces.
     * @param useGCameraPrefix If true, the Google camera namespace is registered with the prefix
     *                         "GCamera", otherwise with "Camera".
     */
    public static void registerXmpNamespaces(boolean useGCameraPrefix) {
        MethodCollector.i(12048);
        try {
            // Only the camera namespace prefix depends on the flag; the other three prefixes are
            // fixed.
            e.a().a("http://ns.google.com/photos/1.0/camera/", useGCameraPrefix ? "GCamera" : "Camera");
            e.a().a("http://ns.google.com/photos/1.0/container/", "Container");
            e.a().a("http://ns.google.com/photos/1.0/container/item/", "Item");
            e.a().a("http://ns.vivo.com/photos/1.0/camera/", "VCamera");
        } catch (c_2 exception) {
            MethodCollector.o(12048);
            return;
        }
        MethodCollector.o(12048);
    }
}
