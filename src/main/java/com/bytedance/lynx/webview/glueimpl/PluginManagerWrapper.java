/*
 * Forwards plugin manager calls to an object of another class through reflection. Each Method is
 * looked up by name in a static map built once when the class loads. Every call needs both a
 * non-null target and a cached method. When either is missing, or the invocation throws, void
 * calls do nothing and value calls return a fixed fallback instead of raising an error.
 */
package com.bytedance.lynx.webview.glueimpl;

import android.os.Bundle;

import com.bytedance.lynx.webview.glue.ITTWebPluginManager;
import com.bytedance.lynx.webview.util.ReflectUtils;

import java.lang.reflect.Method;
import java.util.Map;

public class PluginManagerWrapper implements ITTWebPluginManager {

    /**
     * May be null, in which case every call takes its fallback path.
     */
    private Object target;

    // method cache
    private static Map<String, Method> methodCache = ReflectUtils.buildMethodMap(
            PluginManagerWrapper.class, "com.bytedance.webview.chromium.plugin.TTWebPluginManager");

    public PluginManagerWrapper(Object object) {
        target = object;
    }

    @Override
    public int preCreatePlugin(String pluginTag, String data) {
        // Returns -1 for a null or empty tag, checked before any reflection. This lets callers
        // tell it apart from -2, which means the target call could not be made or failed.
        if (pluginTag == null || pluginTag.isEmpty()) {
            return -1;
        }
        Method method = methodCache.get("preCreatePlugin");
        if (target != null && method != null) {
            try {
                Object ret = method.invoke(target, pluginTag, data);
                // A null or non-Integer return throws inside the try and also yields -2.
                return (int)ret;
            } catch (Exception e) {
                return -2;
            }
        } else {
            return -2;
        }
    }

    @Override
    public void destroyPreCreatePlugin(int pluginId) {
        Method method = methodCache.get("destroyPreCreatePlugin");
        if (target != null && method != null) {
            try {
                method.invoke(target, pluginId);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void registerListener(Listener listener) {
        // The cast selects the Object overload; without it the call would recurse into this same
        // method.
        registerListener((Object)listener);
    }

    @Override
    public void registerListener(Object listener) {
        Method method = methodCache.get("registerListener");
        if (target != null && method != null) {
            try {
                method.invoke(target, listener);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void unregisterListener(Listener listener) {
        unregisterListener((Object)listener);
    }

    @Override
    public void unregisterListener(Object listener) {
        Method method = methodCache.get("unregisterListener");
        if (target != null && method != null) {
            try {
                method.invoke(target, listener);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void setMaxAllowPreCreate(int count) {
        Method method = methodCache.get("setMaxAllowPreCreate");
        if (target != null && method != null) {
            try {
                method.invoke(target, count);
            } catch (Exception e) {
                return;
            }
        }
    }

    @Override
    public int getMaxAllowPreCreate() {
        Method method = methodCache.get("getMaxAllowPreCreate");
        if (target != null && method != null) {
            try {
                Object ret = method.invoke(target);
                return (int)ret;
            } catch (Exception e) {
                // Returns 0 as the fallback, which cannot be told apart from a real limit of zero.
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public boolean execute(String command, Bundle params) {
        Method method = methodCache.get("execute");
        if (target != null && method != null) {
            try {
                Object ret = method.invoke(target, command, params);
                // Returns false for a missing target, a failed call and a genuine false answer
                // alike.
                return (boolean)ret;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }
}
