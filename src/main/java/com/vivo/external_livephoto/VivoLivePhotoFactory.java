/*
 * Builds a LivePhotoApi by choosing an implementation class from the major part of a fixed version
 * string and creating it by reflection with the caller's Context.
 */
package com.vivo.external_livephoto;

import android.content.Context;

import com.SystemApiHooks;

import java.lang.reflect.Constructor;

public class VivoLivePhotoFactory {
    private static final String TAG = VivoLivePhotoFactory.class.getSimpleName();

    public static LivePhotoApi create(Context context) throws InstantiationException {
        // With "2.4.10" the split gives ["2","4","10"], so the v2 class is chosen; only a major
        // part other than 1 or 2 throws.
        String[] versionArray = "2.4.10".split("\\.");
        SystemApiHooks.logError(TAG, "create BuildConfig.VERSION_NAME. 2.4.10");
        switch (versionArray[0]) {
            case "1":
                return reflect("com.vivo.external_livephoto.v1.VivoLivePhotoV1", context);
            case "2":
                return reflect("com.vivo.external_livephoto.v2.VivoLivePhotoV2", context);

            default:
                throw new InstantiationException("unknown version." + versionArray[0]);
        }
    }

    /**
     * Needs a public constructor taking a Context. Any lookup, access or constructor failure is
     * logged and returns null rather than throwing, so callers of create must check for null.
     */
    private static LivePhotoApi reflect(String className, Context context) {
        LivePhotoApi livePhotoApi = null;
        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?> constructor = clazz.getConstructor(Context.class);
            constructor.setAccessible(true);
            livePhotoApi = (LivePhotoApi) constructor.newInstance(context);
        } catch (Exception e) {
            SystemApiHooks.logErrorWithThrowable(TAG, "can not create instance. " + className, e);
        }
        return livePhotoApi;
    }

}
