/*
 * Swaps the Context a View holds. The class sits in package android.view and extends View, so it
 * can reach View.mContext and onFinishInflate directly. updateContext first assigns the field in
 * plain code, and only if that throws does it fall back to reflection. The reflective Field is
 * looked up once and cached for every later call.
 */
package android.view;

import android.content.Context;

import com.WindowHelper;

import java.lang.reflect.Field;

public final class UltimateInflaterViewHelper extends View {
    private UltimateInflaterViewHelper(Context context) {
        super(null);
    }

    /**
     * Returns false at once when the view or context is null. Otherwise it returns true if either
     * the direct or the reflective write succeeds, and false (after logging the reflection error)
     * if both throw.
     */
    public static boolean updateContext(View v, Context context) {

        boolean success = false;
        if (v == null || context == null) {
            return success;
        }

        try {
            assignContext(v, context);
            success = true;
        } catch (Throwable e) {
            // just try again by reflection
            try {
                updateContextByReflection(v, context);
                success = true;
            } catch (Throwable throwable1) {
                WindowHelper.log("ViewHelper", "update context by reflection unsuccessfully : " + throwable1 + ".");
            }
        }
        return success;
    }

    private static void updateContextByReflection(View v, Context context) throws Throwable {
        Field field = getViewContextField();
        field.setAccessible(true);
        field.set(v, context);

    }

    /**
     * android.view.View.mContext
     */
    private static volatile Field cachedContextField;

    /**
     * Double-checked locking: the volatile field is read into a local, then checked again under
     * the class lock, so getDeclaredField runs at most once even with concurrent callers.
     */
    private static Field getViewContextField() throws Throwable {
        Field contextField = cachedContextField;
        if (contextField == null) {
            synchronized (UltimateInflaterViewHelper.class) {
                contextField = cachedContextField;
                if (contextField == null) {
                    contextField = View.class.getDeclaredField("mContext");
                    cachedContextField = contextField;
                }
            }
        }
        return contextField;
    }

    /**
     * onFinishInflate is protected; this helper lets code outside View's hierarchy trigger it, and
     * does nothing for a null view.
     */
    public static void finishInflate(View v) {
        if (v != null) {
            v.onFinishInflate();
        }
    }

    private static void assignContext(View view, Context context) throws Throwable {
        view.mContext = context;
    }
}
