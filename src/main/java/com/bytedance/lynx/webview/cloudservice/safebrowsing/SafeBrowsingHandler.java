/*
 * Intercepts WebView calls routed through a global handler and uses them to drive URL safety
 * checks. Navigation calls (loadUrl, reload, shouldOverrideUrlLoading) start a check through
 * UrlCheckService when SafeBrowsingManager says the view and url qualify. putRequest stores
 * verdicts in a concurrent map keyed by host, path and query, and onPageStarted takes the matching
 * entry out. A hit goes to the view's listener with a callback, and that callback's
 * "safebrowsing_proceed" action tells the service to allow the url. Every intercepted call returns
 * null.
 */
package com.bytedance.lynx.webview.cloudservice.safebrowsing;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.lynx.scc.cloudservice.UrlCheckResult;
import com.bytedance.lynx.scc.cloudservice.UrlCheckService;
import com.bytedance.lynx.webview.glue.IWebViewExtension;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SafeBrowsingHandler implements InvocationHandler {
   public final UrlCheckService cloudService;
   /**
    * Shared between putRequest and takeRequest, possibly on different threads; each stored entry
    * is handed out at most once.
    */
   private final ConcurrentHashMap<String, UrlCheckResult> pendingRequests;

   public SafeBrowsingHandler(UrlCheckService cloudService) {
      MethodCollector.i(45230);
      this.cloudService = cloudService;
      this.pendingRequests = new ConcurrentHashMap<>();
      MethodCollector.o(45230);
   }

   /**
    * Copies a check result field by field into the info object given to listeners; a null result
    * gives null.
    */
   private static SafeBrowsingInfo buildResult(String url, UrlCheckResult result) {
      MethodCollector.i(45571);
      if (result == null) {
         MethodCollector.o(45571);
         return null;
      } else {
         SafeBrowsingInfo info = new SafeBrowsingInfo();
         info.url = url;
         info.extra = result.extra;
         info.status = result.status;
         info.errorCode = result.errorCode;
         info.label = result.label;
         info.reason = result.reason;
         info.hostName = result.hostName;
         info.header = result.header;
         info.source = result.source;
         info.priority = result.priority;
         info.enabled = result.enabled;
         MethodCollector.o(45571);
         return info;
      }
   }

   private void onSafeBrowsingAction(String url, String action) {
      MethodCollector.i(45694);
      // Only the proceed action is acted on; any other action string is ignored.
      if (action.equals("safebrowsing_proceed")) {
         this.cloudService.allowUrl(url);
      }

      MethodCollector.o(45694);
   }

   public UrlCheckResult takeRequest(String url) {
      MethodCollector.i(45355);
      if (TextUtils.isEmpty(url)) {
         MethodCollector.o(45355);
         return null;
      } else {
         Uri uri = Uri.parse(url);
         StringBuilder key = new StringBuilder();
         key.append(uri.getHost());
         key.append(uri.getPath());
         key.append("?");
         key.append(uri.getQuery());
         // remove, not get: a verdict is delivered once, and a later page start for the same url
         // finds nothing.
         UrlCheckResult result = this.pendingRequests.remove(key.toString());
         MethodCollector.o(45355);
         return result;
      }
   }

   public void putRequest(String url, UrlCheckResult result) {
      MethodCollector.i(45466);
      if (!TextUtils.isEmpty(url)) {
         // Must build the key exactly as takeRequest does, or stored verdicts are never found. A
         // later put for the same key replaces the earlier entry.
         Uri uri = Uri.parse(url);
         StringBuilder key = new StringBuilder();
         key.append(uri.getHost());
         key.append(uri.getPath());
         key.append("?");
         key.append(uri.getQuery());
         this.pendingRequests.put(key.toString(), result);
      }

      MethodCollector.o(45466);
   }

   @Override
   public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      MethodCollector.i(45481);
      // The third argument carries the intercepted call's name and its arguments
      Map callInfo = (Map)args[2];
      Object[] callArgs = (Object[])callInfo.get("args");
      String name = (String)callInfo.get("name");
      if ("loadUrl".equals(name)) {
         WebView view = (WebView)callArgs[0];
         String url = (String)callArgs[1];
         if (SafeBrowsingManager.shouldCheckUrl(view, url)) {
            this.cloudService.checkUrl(url);
         }

         MethodCollector.o(45481);
         return null;
      } else if ("reload".equals(name)) {
         WebView view = (WebView)callArgs[0];
         if (SafeBrowsingManager.shouldCheckUrl(view, view.getUrl())) {
            this.cloudService.checkUrl(view.getUrl());
         }

         MethodCollector.o(45481);
         return null;
      } else if ("shouldOverrideUrlLoading".equals(name)) {
         WebView view = (WebView)callArgs[0];
         String url = null;
         // From API 21 the second argument is expected to be a WebResourceRequest, before that a
         // String. Any other type leaves url null, which shouldCheckUrl rejects.
         if (Build.VERSION.SDK_INT >= 21) {
            if (callArgs[1] instanceof WebResourceRequest) {
               url = ((WebResourceRequest)callArgs[1]).getUrl().toString();
            }
         } else {
            if (callArgs[1] instanceof String) {
               url = (String)callArgs[1];
            }
         }

         if (SafeBrowsingManager.shouldCheckUrl(view, url)) {
            this.cloudService.checkUrl(url);
         }

         MethodCollector.o(45481);
         return null;
      } else {
         "shouldInterceptRequest".equals(name);
         // A page start is where a stored verdict is shown. With no listener for the view,
         // takeRequest is never called and the pending entry stays in the map.
         if ("onPageStarted".equals(name)) {
            WebView view = (WebView)callArgs[0];
            String url = (String)callArgs[1];
            IWebViewExtension.TTSafeBrowsingListener listener = SafeBrowsingManager.getListener(view);
            if (listener == null) {
               MethodCollector.o(45481);
               return null;
            }

            UrlCheckResult result = this.takeRequest(url);
            if (result == null) {
               MethodCollector.o(45481);
               return null;
            }

            // Results that are not hits are consumed and discarded.
            if (result.isHit()) {
               listener.onSDKSafeBrowsingHit(view, url, buildResult(url, result), (action) -> {
                  this.onSafeBrowsingAction(url, action);
               });
            }
         }

         MethodCollector.o(45481);
         return null;
      }
   }
}
