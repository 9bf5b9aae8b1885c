/*
 * Scans the path configuration of a FileProvider and reports each entry that exposes a whole
 * directory root. checkProviderPaths resolves the provider for an authority and loads its
 * "android.support.FILE_PROVIDER_PATHS" XML meta-data. It walks the start tags and calls
 * reportProviderError for every root-path entry, and for every files-path or cache-path entry
 * whose path is blank, ".", "./" or "/". reportProviderError shows a toast and writes an error log
 * when o.a(channel, "local_test") holds; otherwise it passes a message to a_2.a. Both methods pair
 * MethodCollector.i and MethodCollector.o with the same id.
 */
package com.bytedance.edu.tutor.decorview;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;

import com.bytedance.common.utility.o;
import com.bytedance.edu.tutor.appinfo.AppInfoHelper;
import com.bytedance.edu.tutor.log.Logger2;
import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.edu.tutor.guix.toast.TutorToastColor;
import com.edu.tutor.guix.toast.TutorToastIconPos;
import com.edu.tutor.guix.toast.TutorToastIconType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class FileProviderChecker {


    /**
     * 解析FileProvider路径xml标签，命中根目录配置时上报
     */
    public static void checkProviderPaths(Context context, String authority, String filePath) throws IOException, XmlPullParserException {
        // Each return path below calls MethodCollector.o(3383) first, so a new early return must
        // do the same to keep the pair balanced.
        MethodCollector.i(3383);

        // Null when no provider is declared for this authority; the check then ends without
        // reporting.
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);

        if (info == null) {
            MethodCollector.o(3383);
            return;
        }

        // Null when the provider has no meta-data under this key.
        XmlResourceParser xmlResourceParser = info.loadXmlMetaData(context.getPackageManager(),
                "android.support.FILE_PROVIDER_PATHS");

        if (xmlResourceParser == null) {
            MethodCollector.o(3383);
            return;
        }

        // The parser is closed even when parsing throws; IOException and XmlPullParserException
        // still reach the caller.
        try {
        int event;
        while ((event = xmlResourceParser.next()) != XmlResourceParser.END_DOCUMENT) {
            switch (event) {
                case XmlResourceParser.START_TAG:
                    String name = xmlResourceParser.getName();
                    // Null when the tag has no path attribute, which makes isRootPath false below.
                    String path = xmlResourceParser.getAttributeValue(null, "path");
                    // root-path is reported whatever its path value; continue keeps one tag from
                    // being reported twice.
                    if ("root-path".equals(name)) {
                        reportProviderError(context, authority, filePath);
                        continue;
                    }
                    // Example: a path of " ./ " trims to "./" and counts as root, while "images/"
                    // does not.
                    boolean isRootPath = (path != null)
                            && (path.trim().isEmpty()
                            || path.trim().equals(".")
                            || path.trim().equals("./")
                            || path.trim().equals("/"));

                    if ("files-path".equals(name) && isRootPath) {
                        reportProviderError(context, authority, filePath);
                        continue;
                    }
                    if ("cache-path".equals(name) && isRootPath) {
                        reportProviderError(context, authority, filePath);
                    }
                default:
                    break;
            }
        }
        } finally {
            xmlResourceParser.close();
        }

        MethodCollector.o(3383);
    }


    /**
     * Returns nothing and throws nothing of its own; which of its two outputs is used depends only
     * on the channel read at call time.
     */
    public static void reportProviderError(Context context, String authority, String realPath) {
        MethodCollector.i(3444);

        String channel = AppInfoHelper.INSTANCE.getChannel();
        if (o.a(channel, "local_test")) {
            String errorMsg = "警告，警告!!，\n命中非法FileProvider:" + authority + " \n filePath:" + realPath + "\n请联系李华";
            Logger2.INSTANCE.error("FileProviderLancet2", "authority:" + authority + "//path:" + realPath);
            com.edu.tutor.guix.toast.d.a.a(errorMsg, -1, TutorToastIconPos.LEFT, 0L, TutorToastIconType.Pictrue, null, TutorToastColor.PRIMARY);
        } else {
            com.bytedance.services.apm.api.a_2.a("FileProvider Error!,authority:" + authority + " path:" + realPath);
        }
        MethodCollector.o(3444);
    }

}
