/*
 * Keeps a weak map from each registered view, or other key, to its safe-browsing listener. The
 * first register call creates one SafeBrowsingHandler and installs it as the global WebView
 * handler. That handler's UrlCheckService asks the adblock client whether a url should be blocked.
 * shouldCheckUrl is the gate the handler consults before starting a check.
 */
package com.bytedance.lynx.webview.cloudservice.safebrowsing;

import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.lynx.scc.cloudservice.UrlCheckService;
import com.bytedance.lynx.scc.cloudservice.util.LogTag;
import com.bytedance.lynx.webview.TTWebSdk;
import com.bytedance.lynx.webview.adblock.TTAdblockClient;
import com.bytedance.lynx.webview.cloudservice.CloudServiceConfig;
import com.bytedance.lynx.webview.glue.IWebViewExtension;

import java.util.WeakHashMap;

public class SafeBrowsingManager {
   private static SafeBrowsingHandler handler = null;
   /**
    * Weak keys let views be collected without unregistering. The map is created on first register
    * through double-checked locking, which is why the field is volatile.
    */
   private static volatile WeakHashMap<Object, IWebViewExtension.TTSafeBrowsingListener> listeners;

   public static IWebViewExtension.TTSafeBrowsingListener getListener(Object key) {
      WeakHashMap<Object, IWebViewExtension.TTSafeBrowsingListener> map = listeners;
      IWebViewExtension.TTSafeBrowsingListener listener = null;
      if (map != null) {
         listener = listeners.get(key);
      }

      return listener;
   }

   public static UrlCheckService getCloudService() {
      SafeBrowsingHandler current = handler;
      UrlCheckService service = null;
      if (current != null) {
         service = current.cloudService;
      }

      return service;
   }

   public static SafeBrowsingHandler getHandler() {
      return handler;
   }

   public static void register(Object key, IWebViewExtension.TTSafeBrowsingListener listener) {
      if (key == null) {
         return;
      }

      if (listeners == null) {
         synchronized(SafeBrowsingManager.class) {
            if (listeners == null) {
               listeners = new WeakHashMap<>();
            }
         }
      }

      // Config init runs on every register call, before the handler exists.
      CloudServiceConfig.init();
      listeners.put(key, listener);
      // Only the first register builds and installs the handler; later calls just add listeners.
      if (handler != null) {
         return;
      }

      handler = new SafeBrowsingHandler(new UrlCheckService(new UrlCheckService.AdblockChecker() {
         @Override
         public boolean shouldBlock(String url) {
            return TTAdblockClient.getInstance().shouldBlockUrl(url, LogTag.forUrl(url));
         }
      }));
      TTWebSdk.registerGlobalWebViewHandler(handler);
   }

   public static boolean shouldCheckUrl(WebView view, String url) {
      // Returns true only for a non-empty url, on a view that is not a TTWebView and has a
      // listener that does not ask to skip; true ^ x is the same as !x.
      if (TextUtils.isEmpty(url)) {
         return false;
      } else if (TTWebSdk.isTTWebView(view)) {
         return false;
      } else {
         IWebViewExtension.TTSafeBrowsingListener listener = listeners.get(view);
         if (listener == null) {
            return false;
         } else {
            return true ^ listener.shouldSkipCheck(view, url);
         }
      }
   }
}
