/*
 * Looks up a dimen resource by name in the app's own package and returns its value as a Float, or
 * null when the name is unknown or reading it throws.
 */
package com.bytedance.thanos.v2.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

@SuppressWarnings("WeakerAccess")
public class DimenUtils {
    public static Float readFloatDimen(Context context, String dimenName) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(dimenName, "dimen", context.getPackageName());
        // getIdentifier returns 0 for an unknown name, so the lookup stops here with null.
        if (id <= 0) {
            return null;
        }
        try {
            TypedValue typedValue = new TypedValue();
            resources.getValue(id, typedValue, true);
            return typedValue.getFloat();
        } catch (Throwable ignore) {
        }
        return null;
    }

}
