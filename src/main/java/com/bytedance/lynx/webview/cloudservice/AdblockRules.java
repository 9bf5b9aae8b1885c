/*
 * Requests ad-block rules for a domain from a cloud endpoint and hands the raw answer to a
 * callback supplied by the caller. fetchAdblockRules builds a JSON POST body from the domain plus
 * app and device identifiers read through the shared app-info provider. It then sends the request
 * asynchronously through the shared HTTP client. On both the success and the failure path, a
 * string goes to the callback first and the request is then reported with two durations.
 */
package com.bytedance.lynx.webview.cloudservice;

import android.webkit.ValueCallback;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.lynx.webview.internal.EventType;
import com.bytedance.lynx.webview.internal.TTWebContext;
import com.bytedance.lynx.webview.util.HttpClient;
import com.bytedance.lynx.webview.util.http.HttpRequest;
import com.bytedance.lynx.webview.util.http.HttpRequestCallbacks;
import com.bytedance.lynx.webview.util.http.HttpResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdblockRules {
   public static void fetchAdblockRules(String domain, ValueCallback<String> callback) {
      MethodCollector.i(45227);

      try {
         // Taken before the request is built, so the first reported duration covers building,
         // sending and waiting.
         long startTimestampMs = System.currentTimeMillis();
         HttpRequest request = new HttpRequest("https://api.service.example/scc_sdk/adblock_rules/get");
         request.method = "POST";
         request.headers = new HashMap<>();
         request.headers.put("Content-Type", "application/json");
         request.timeoutMs = 5000;
         JSONObject rawData = new JSONObject();
         rawData.put("domain", domain);
         // Missing app info yields -1 here, so the field is still sent.
         rawData.put("aid", getAppIdInt());
         // Without a provider this is null, and org.json's put with a null value removes the key,
         // so "did" is left out of the body.
         rawData.put("did", getDeviceId2());
         rawData.put("device_platform", "android");
         request.body = rawData.toString();
         HttpRequestCallbacks callbacks = new HttpRequestCallbacks();
         callbacks.listener = new HttpResponse.Callback() {
            @Override
            public void onSuccess(HttpResponse response) {
               callback.onReceiveValue(new String(response.body));
               long endTimestampMs = System.currentTimeMillis();
               // The first duration runs from the request start; the second runs from the web
               // context's recorded init timestamp.
               CloudServiceReporter.reportRequest(EventType.SCC_CLOUD_SERVICE_ADBLOCK, response, endTimestampMs - startTimestampMs, endTimestampMs - TTWebContext.getInstance().initTimestamp);
            }

            @Override
            public void onFailure(HttpResponse response) {
               // Failure is signalled in-band by this fixed string, so callers must compare
               // against it rather than expect null or an exception.
               callback.onReceiveValue("request_fail");
               long endTimestampMs = System.currentTimeMillis();
               CloudServiceReporter.reportRequest(EventType.SCC_CLOUD_SERVICE_ADBLOCK, response, endTimestampMs - startTimestampMs, endTimestampMs - TTWebContext.getInstance().initTimestamp);
            }
         };
         HttpClient.getInstance().request(request, callbacks);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      MethodCollector.o(45227);
   }

   /**
    * Returns the numeric app id, or -1 when the provider or its app id is absent; two specific ids
    * are replaced by others before being sent.
    */
   private static int getAppIdInt() {
      MethodCollector.i(45336);
      if (TTWebContext.getAppInfoProvider() != null) {
         String appId = TTWebContext.getAppInfoProvider().getAppInfo().getAppId();
         if (appId == null) {
            MethodCollector.o(45336);
            return -1;
         } else {
            int appIdInt = Integer.parseInt(appId);
            if (appIdInt == 13) {
               appIdInt = 58;
            } else if (appIdInt == 35) {
               appIdInt = 59;
            }

            MethodCollector.o(45336);
            return appIdInt;
         }
      } else {
         MethodCollector.o(45336);
         return -1;
      }
   }

   private static String getDeviceId2() {
      MethodCollector.i(45349);
      if (TTWebContext.getAppInfoProvider() != null) {
         String deviceId = TTWebContext.getAppInfoProvider().getAppInfo().getDeviceId();
         MethodCollector.o(45349);
         return deviceId;
      } else {
         MethodCollector.o(45349);
         return null;
      }
   }
}
