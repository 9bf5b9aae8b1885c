/*
 * Static registry holding one JSON config listener, one URL blocklist matcher and a global enabled
 * flag that other code sets and queries. Setting or using the listener and the matcher takes the
 * class lock, so a replacement waits for any dispatch or lookup in progress.
 */
package com.bytedance.lynx.webview.cloudservice;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class SccListenerRegistry {
   private static UrlBlocklistMatcher urlMatcher;
   private static JsonConfigListener jsonListener;
   /**
    * Starts true in the static initializer; AtomicBoolean lets it be read and written without the
    * class lock.
    */
   private static AtomicBoolean enabledFlag;

   public static void setJsonListener(JsonConfigListener listener) {
      synchronized(SccListenerRegistry.class) {
         jsonListener = listener;
      }
   }

   public static void dispatchJson(JSONObject jsonObject) {
      synchronized(SccListenerRegistry.class) {
         JsonConfigListener listener = jsonListener;
         if (listener == null) {
            // With no listener set, the JSON is dropped silently.
            return;
         }

         listener.onConfig(jsonObject);
      }
   }

   public static void setEnabled(boolean enabled) {
      enabledFlag.set(enabled);
   }

   public static boolean isEnabled() {
      return enabledFlag.get();
   }

   public static void setUrlMatcher(UrlBlocklistMatcher matcher) {
      synchronized(SccListenerRegistry.class) {
         urlMatcher = matcher;
      }
   }

   public static boolean isBlocked(String url) {
      // This unlocked pre-check avoids the lock when no matcher is set. The null test is repeated
      // under the lock because the matcher can be cleared in between.
      if (urlMatcher == null) {
         return false;
      } else {
         synchronized(SccListenerRegistry.class) {
            return urlMatcher != null ? urlMatcher.isBlocked(url) : false;
         }
      }
   }

   static {
      urlMatcher = null;
      jsonListener = null;
      enabledFlag = new AtomicBoolean(true);
   }
}
