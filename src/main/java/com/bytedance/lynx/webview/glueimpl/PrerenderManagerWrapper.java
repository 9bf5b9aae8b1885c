/*
 * Wraps a prerender manager built from a class loaded by the core class loader, forwarding every
 * call through cached reflective Methods. Construction must succeed for anything to happen. If
 * loading or instantiating the class fails, target stays null and every method returns silently.
 * Invocation errors are logged at debug level and swallowed, so callers get no signal of failure.
 */
package com.bytedance.lynx.webview.glueimpl;

import android.content.Context;

import com.bytedance.lynx.webview.glue.PrerenderManager;
import com.bytedance.lynx.webview.internal.TTWebContext;
import com.bytedance.lynx.webview.util.Logger2;
import com.bytedance.lynx.webview.util.ReflectUtils;

import java.lang.reflect.Method;
import java.util.Map;

public class PrerenderManagerWrapper implements PrerenderManager {

    private Object target;

    // method cache
    private static Map<String, Method> methodCache = ReflectUtils.buildMethodMap(
            PrerenderManager.class, "com.bytedance.webview.chromium.PrerenderManagerImpl");

    public PrerenderManagerWrapper(Context context) {
        try {
            // Creates the instance with Class.newInstance, so the class needs an accessible
            // no-argument constructor.
            Class clazz = TTWebContext.getInstance().coreClassLoader.loadCoreClass("com.bytedance.webview.chromium.PrerenderManagerImpl", false);
            target = clazz.newInstance();
        }catch (Exception e){
            Logger2.d("TT_WEBVIEW","get PrerenderManager failure");
        }
    }

    @Override
    public void prefetchToMemory(String url, int count) {
        // Does nothing when the core manager or the method is unavailable; otherwise url and count
        // pass through unchanged.
        Method method = methodCache.get("prefetchToMemory");
        if (target != null && method != null) {
            try {
                method.invoke(target, url, count);
            } catch (Exception e) {
                Logger2.d("TT_WEBVIEW","PrerenderManager.prefetchToMemory error");
            }
        }
    }

    @Override
    public void removePrefetchToMemory(String url) {
        Method method = methodCache.get("removePrefetchToMemory");
        if (target != null && method != null) {
            try {
                method.invoke(target, url);
            } catch (Exception e) {
                Logger2.d("TT_WEBVIEW","PrerenderManager.removePrefetchToMemory error");
            }
        }
    }

    @Override
    public void clearQueuedPrefetchToMemory() {
        Method method = methodCache.get("clearQueuedPrefetchToMemory");
        if (target != null && method != null) {
            try {
                method.invoke(target);
            } catch (Exception e) {
                Logger2.d("TT_WEBVIEW","PrerenderManager.clearQueuedPrefetchToMemory error");
            }
        }
    }

    @Override
    public void destroy() {
        // Releases only the core object. The wrapper keeps its reference, so later calls still
        // reach it.
        Method method = methodCache.get("destroy");
        if (target != null && method != null) {
            try {
                method.invoke(target);
            } catch (Exception e) {
                Logger2.d("TT_WEBVIEW","PrerenderManager.destroy error");
            }
        }
    }

    @Override
    public void setClient(Client clientApp) {
        // The cast to Object routes to the reflective overload below instead of calling this
        // method again.
        setClient((Object) clientApp);
    }

    @Override
    public void setClient(Object clientIml) {
        Method method = methodCache.get("setClient");
        if (target != null && method != null) {
            try {
                method.invoke(target, clientIml);
            } catch (Exception e) {
                Logger2.d("TT_WEBVIEW","PrerenderManager.setClient error");
            }
        }
    }

}
