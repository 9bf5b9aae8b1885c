/*
 * Resolves resource ids by name at run time through Resources.getIdentifier, one method per
 * resource type: layout, string, drawable, style, id, color and attr. Most methods search the app
 * context's own package, while getDrawableIdIn and getAttrId take the package name from the
 * caller. getIdentifier gives 0 when no resource matches, and every exception is also turned into
 * 0, so callers cannot tell the two apart and must check for 0 before using an id. Each method
 * pairs MethodCollector.i and MethodCollector.o with one tag on every exit.
 */
package com.ss.android.socialbase.appdownloader;

import android.content.Context;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.ss.android.socialbase.downloader.downloader.DownloadContextProvider;

public class ResourceIdUtils {
    /**
     * Looks up the name under type "layout" in the app's package, so an unknown name such as
     * "missing_layout" yields 0 rather than an exception.
     */
    public static int getLayoutId(String layoutName) {
        MethodCollector.i(14490);
        try {
            int id = DownloadContextProvider.getAppContext().getResources().getIdentifier(layoutName, "layout",
                    DownloadContextProvider.getAppContext().getPackageName());
            MethodCollector.o(14490);
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            MethodCollector.o(14490);
            return 0;
        }
    }

    /**
     * Uses the given context's own resources and package name instead of the app context. A null
     * context throws inside the try and so comes back as 0.
     */
    public static int getStringIdInContext(Context context, String stringName) {
        MethodCollector.i(14575);
        try {
            int id = context.getResources().getIdentifier(stringName, "string", context.getPackageName());
            MethodCollector.o(14575);
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            MethodCollector.o(14575);
            return 0;
        }
    }

    /**
     * Goes through getStringIdInContext with the app context, which catches its own lookup
     * failures; that is why there is no try block here.
     */
    public static int getAppStringId(String stringName) {
        MethodCollector.i(14659);
        int stringIdInContext = getStringIdInContext(DownloadContextProvider.getAppContext(), stringName);
        MethodCollector.o(14659);
        return stringIdInContext;
    }

    /**
     * The app package name is read inside this try and then passed on, so a failure while getting
     * that name also returns 0. getDrawableIdIn handles its own lookup errors.
     */
    public static int getDrawableId(String drawableName) {
        MethodCollector.i(14764);
        try {
            int drawableIdIn = getDrawableIdIn(drawableName, DownloadContextProvider.getAppContext().getPackageName());
            MethodCollector.o(14764);
            return drawableIdIn;
        } catch (Exception e) {
            e.printStackTrace();
            MethodCollector.o(14764);
            return 0;
        }
    }

    /**
     * Resources always come from the app context, and only the package searched changes with
     * packageName.
     */
    public static int getDrawableIdIn(String drawableName, String packageName) {
        MethodCollector.i(14880);
        try {
            int id = DownloadContextProvider.getAppContext().getResources().getIdentifier(drawableName, "drawable", packageName);
            MethodCollector.o(14880);
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            MethodCollector.o(14880);
            return 0;
        }
    }

    public static int getStyleId(String styleName) {
        MethodCollector.i(14981);
        try {
            int id = DownloadContextProvider.getAppContext().getResources().getIdentifier(styleName, "style",
                    DownloadContextProvider.getAppContext().getPackageName());
            MethodCollector.o(14981);
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            MethodCollector.o(14981);
            return 0;
        }
    }

    /**
     * Type "id" resolves view ids declared in the app's resources, giving 0 for names never
     * declared.
     */
    public static int getViewId(String idName) {
        MethodCollector.i(15099);
        try {
            int id = DownloadContextProvider.getAppContext().getResources().getIdentifier(idName, "id",
                    DownloadContextProvider.getAppContext().getPackageName());
            MethodCollector.o(15099);
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            MethodCollector.o(15099);
            return 0;
        }
    }

    public static int getColorId(String colorName) {
        MethodCollector.i(15209);
        try {
            int id = DownloadContextProvider.getAppContext().getResources().getIdentifier(colorName, "color",
                    DownloadContextProvider.getAppContext().getPackageName());
            MethodCollector.o(15209);
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            MethodCollector.o(15209);
            return 0;
        }
    }

    /**
     * Takes the package explicitly, so attributes outside the app's own package can be searched,
     * for example the framework's under "android".
     */
    public static int getAttrId(String attrName, String packageName) {
        MethodCollector.i(15326);
        try {
            int id = DownloadContextProvider.getAppContext().getResources().getIdentifier(attrName, "attr", packageName);
            MethodCollector.o(15326);
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            MethodCollector.o(15326);
            return 0;
        }
    }
}
