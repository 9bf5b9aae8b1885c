/*
 * Checks URLs against a remote scanning service and hands each verdict to the glue layer through
 * onUrlCheckDone, keyed by the caller's request id. checkUrl and sendCloudRequest first try a
 * host-whitelist shortcut. That shortcut answers at once with label "white" and zero cost.
 * Otherwise they build a JSON POST and attach a ResponseCallback, which records start and end
 * times, turns the response into success, code, label and result, and files a timing event through
 * SccReporter. postJson sends a request whose response is never observed. Every verdict ends in
 * notifyUrlCheckResult, which drops it when the SDK is not initialised or no glue is attached.
 */
package com.bytedance.lynx.webview.cloudservice;

import android.text.TextUtils;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.lynx.webview.TTWebSdk;
import com.bytedance.lynx.webview.glue.ISdkToGlue;
import com.bytedance.lynx.webview.internal.AppInfo;
import com.bytedance.lynx.webview.internal.ChunkBlockIndexingInfo;
import com.bytedance.lynx.webview.internal.EventType;
import com.bytedance.lynx.webview.internal.TTWebContext;
import com.bytedance.lynx.webview.util.HttpClient;
import com.bytedance.lynx.webview.util.Logger;
import com.bytedance.lynx.webview.util.http.HttpRequest;
import com.bytedance.lynx.webview.util.http.HttpRequestCallbacks;
import com.bytedance.lynx.webview.util.http.HttpResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class SccCloudService {
   public static class RequestParamsBuilder {
      /**
       * Returns the serialized JSON body for the scan request. Any exception, for example a
       * non-numeric host app id in Long.parseLong, is only logged. The fields put so far are still
       * serialized, so the body can be as small as "{}".
       */
      public static String generateParams(String url, AppInfo appInfo, String sourceContext) {
         MethodCollector.i(45342);
         JSONObject param = new JSONObject();

         try {
            long webViewAppId = TTWebContext.getSccAppId();
            long appId;
            // A configured id of zero or more always wins. With -1 configured, a host id of "13"
            // becomes 58, while a host id of "7" is sent unchanged as 7.
            if (webViewAppId >= 0L) {
               appId = webViewAppId;
            } else {
               // No configured id: fall back to the host app's id, with two ids remapped
               appId = Long.parseLong(appInfo.getAppId());
               if (appId == 13L) {
                  appId = 58L;
               } else if (appId == 35L) {
                  appId = 59L;
               }
            }

            param.put("", appId);
            param.put("device_platform", "android");
            param.put("did", appInfo.getDeviceId());
            param.put("", System.currentTimeMillis());
            param.put("url", url);
            // Adds sdk_scc_version, app_version_code and source_context; checkUrl passes an empty
            // source context here.
            SccCloudService.addCommonParams(param, sourceContext);
            param.put("sign", "");
         } catch (Exception e) {
            Logger.d("cloudservice", "generate params error");
         }

         url = param.toString();
         MethodCollector.o(45342);
         return url;
      }
   }

   /**
    * Listener for one request: it keeps the request id so the verdict can be matched by the glue,
    * and measures cost from construction until onSuccess or onFail runs.
    */
   private static class ResponseCallback implements HttpResponse.HttpResponseListener {
      private long endTime;
      private long requestId;
      private long startTime;

      ResponseCallback(long requestId) {
         MethodCollector.i(45338);
         this.requestId = -1L;
         this.requestId = requestId;
         // endTime starts equal to startTime, so getCostTime reads 0 until a callback stamps the
         // end.
         this.startTime = System.currentTimeMillis();
         this.endTime = this.startTime;
         MethodCollector.o(45338);
      }

      private long getCostTime() {
         return this.endTime - this.startTime;
      }

      // Returns the first value of the header under the primary key, else under the fallback key
      private String getHeaderValue(HttpResponse response, String primaryKey, String fallbackKey) {
         String result = null;
         if (response != null) {
            if (response.headers == null) {
               primaryKey = result;
               return primaryKey;
            }

            if (response.headers.isEmpty()) {
               primaryKey = result;
               return primaryKey;
            }

            // Header lookup uses the exact key, so both spellings of the log id header are tried
            // in turn. null comes back when the response, its headers, or both value lists are
            // missing or empty.
            List values = (List)response.headers.get(primaryKey);
            primaryKey = fallbackKey;
            if (values == null || values.isEmpty()) {
               values = (List)response.headers.get(primaryKey);
            }

            if (values != null && !values.isEmpty()) {
               primaryKey = (String)values.get(0);
               return primaryKey;
            }
         }

         primaryKey = result;
         return primaryKey;
      }

      @Override
      public void onSuccess(HttpResponse response) {
         this.endTime = System.currentTimeMillis();
         // These defaults survive any parse failure: code -2, label "error", result "". success is
         // still reported as true regardless of whether parsing worked.
         String result = "";
         String label = "error";
         int code = -2;

         try {
            String body = new String(response.body);
            JSONObject json = new JSONObject(body);
            code = json.optInt("code", -2);
            // getJSONObject throws when "data" is absent, leaving label at "error" even though
            // code may already hold the server's value.
            JSONObject data = json.getJSONObject("data");
            label = data.optString("label", "");
            // The log id is written into the data object as scc_logid, empty when absent, so the
            // result string carries it to the glue.
            String logId = this.getHeaderValue(response, "X-Tt-Logid", "x-tt-logid");
            data.put("scc_logid", logId == null ? "" : logId);
            result = data.toString();
         } catch (Exception e) {
            Logger.d("cloudservice", "onSuccess, get response json error");
         }

         SccCloudService.notifyUrlCheckResult(true, code, label, this.requestId, this.getCostTime(), result);
         // The last argument is the time elapsed since app start at the moment this callback ran.
         SccReporter.reportCloudServiceEvent(EventType.SCC_CLOUD_SERVICE_SAFEBROWSING, response, this.getCostTime(), this.endTime - TTWebContext.getInstance().appStartTime);
      }

      @Override
      public void onFail(HttpResponse response) {
         this.endTime = System.currentTimeMillis();
         Logger.d("cloudservice", "onFail");
         int code = 1005;

         try {
            String body = new String(response.body);
            // A readable JSON body may override 1005. A null response or body throws inside the
            // try and keeps the default.
            code = (new JSONObject(body)).optInt("code", 1005);
         } catch (Exception e) {
            Logger.d("cloudservice", "onFail, get response json error");
         }

         // Failures always report label "timeout" and an empty result, whatever the actual cause.
         SccCloudService.notifyUrlCheckResult(false, code, "timeout", this.requestId, this.getCostTime(), "");
         SccReporter.reportCloudServiceEvent(EventType.SCC_CLOUD_SERVICE_SAFEBROWSING, response, this.getCostTime(), this.endTime - TTWebContext.getInstance().appStartTime);
      }
   }

   public static void addCommonParams(JSONObject json, String sourceContext) {
      MethodCollector.i(45841);
      // A null json is a no-op, and put failures are swallowed, so callers always carry on.
      if (json == null) {
         MethodCollector.o(45841);
      } else {
         try {
            json.put("sdk_scc_version", TTWebContext.getSdkSccVersion());
            json.put("app_version_code", TTWebContext.getAppVersionCode());
            json.put("source_context", sourceContext);
         } catch (Exception e) {
         }

         MethodCollector.o(45841);
      }
   }

   public static void checkUrl(long requestId, String url) {
      MethodCollector.i(45340);
      ChunkBlockIndexingInfo indexingInfo = TTWebContext.getChunkBlockIndexingInfo();
      // Without indexing info or its AppInfo there is no app id to send. The request is answered
      // at once as unchecked, with code -1 and cost -1.
      if (indexingInfo == null) {
         reportUnchecked(requestId);
         MethodCollector.o(45340);
      } else {
         AppInfo appInfo = indexingInfo.getAppInfo();
         if (appInfo == null) {
            reportUnchecked(requestId);
            MethodCollector.o(45340);
         } else {
            // Whitelisted hosts get an immediate success with code 0, cost 0 and a reason naming
            // the app id. No request is sent for them.
            if (HostWhitelist.isWhitelisted(url)) {
               notifyUrlCheckResult(true, 0, "white", requestId, 0L, "{\"label\": \"white\", \"reason\": \"host_whitelist_" + appInfo.getAppId() + "\"}");
            } else {
               HttpRequest request = new HttpRequest("https://scc-service.example/scc_sdk/url_scan_v2");
               request.method = "POST";
               request.headers = new HashMap();
               request.headers.put("Content-Type", "application/json");
               // 2000 ms timeout; the verdict arrives later through the ResponseCallback created
               // for this requestId.
               request.timeout = 2000;
               request.body = RequestParamsBuilder.generateParams(url, appInfo, "");
               HttpRequestCallbacks callbacks = new HttpRequestCallbacks();
               callbacks.listener = new ResponseCallback(requestId);
               HttpClient client = HttpClient.getInstance();
               client.execute(request, callbacks, true);
            }

            MethodCollector.o(45340);
         }
      }
   }

   public static boolean isHostWhitelisted(String url) {
      MethodCollector.i(45558);
      // The answer comes straight from the high-risk blocklist's isBlocked for the full url.
      boolean result = HighRiskUrlBlocklist.getInstance().isBlocked(url);
      MethodCollector.o(45558);
      return result;
   }

   public static void notifyUrlCheckResult(boolean success, int code, String label, long requestId, long costTime, String result) {
      MethodCollector.i(45476);
      // Results are dropped silently before SDK init or while no glue is attached.
      if (TTWebSdk.isWebSdkInit()) {
         ISdkToGlue glue = TTWebContext.getInstance().glueHolder.glue;
         if (glue != null) {
            glue.onUrlCheckDone(success, code, label, requestId, costTime, result);
         }
      }

      MethodCollector.o(45476);
   }

   public static void postJson(String url, JSONObject config) {
      MethodCollector.i(45688);
      // An empty url sends nothing. config must be non-null. No callbacks are passed, so the
      // outcome of this request is never observed.
      if (TextUtils.isEmpty(url)) {
         MethodCollector.o(45688);
      } else {
         HttpRequest request = new HttpRequest(url);
         request.method = config.optString("method", "POST");
         // Defaults are POST and 5000 ms.
         request.timeout = config.optInt("timeout", 5000);
         request.headers = new HashMap();
         JSONObject header = config.optJSONObject("header");
         String body = "";
         // application/json is set only when no header object is given. A header object replaces
         // the defaults entirely, with missing values falling back to "".
         if (header == null) {
            request.headers.put("Content-Type", "application/json");
         } else {
            Iterator keys = header.keys();

            while(keys.hasNext()) {
               String key = (String)keys.next();
               request.headers.put(key, header.optString(key, ""));
            }
         }

         // Without a "body" object the request body is the empty string.
         config = config.optJSONObject("body");
         if (config != null) {
            body = config.toString();
         }

         request.body = body;
         HttpClient.getInstance().execute(request, (HttpRequestCallbacks)null, true);
         MethodCollector.o(45688);
      }
   }

   public static void sendCloudRequest(String url, long requestId, JSONObject config, JSONObject extra) {
      MethodCollector.i(45563);
      if (TextUtils.isEmpty(url)) {
         MethodCollector.o(45563);
      } else {
         JSONObject body = config.optJSONObject("body");
         String bodyText = "";
         if (body != null) {
            String targetUrl = body.optString("url", "");
            // The shortcut applies only when the endpoint url contains "scan" and the body names a
            // target url on a whitelisted host. A non-scan endpoint is always sent, even for a
            // whitelisted target.
            if (url.contains("scan") && HostWhitelist.isWhitelisted(targetUrl)) {
               notifyUrlCheckResult(true, 0, "white", requestId, 0L, "{\"label\": \"white\", \"reason\": \"host_whitelist_" + TTWebContext.getChunkBlockIndexingInfo().getAppInfo().getAppId() + "\"}");
               MethodCollector.o(45563);
               return;
            }
         }

         HttpRequest request = new HttpRequest(url);
         request.method = config.optString("method", "POST");
         // Defaults are POST and 2000 ms, shorter than postJson's 5000 ms.
         request.timeout = config.optInt("timeout", 2000);
         request.headers = new HashMap();
         JSONObject header = config.optJSONObject("header");
         if (header == null) {
            request.headers.put("Content-Type", "application/json");
         } else {
            Iterator keys = header.keys();

            while(keys.hasNext()) {
               String key = (String)keys.next();
               request.headers.put(key, header.optString(key, ""));
            }
         }

         // Writes the common fields into the caller's own body object, with source context
         // "native". A null body stays null, and the request body is then "".
         addCommonParams(body, "native");
         if (body != null) {
            bodyText = body.toString();
         }

         request.body = bodyText;
         HttpRequestCallbacks callbacks = new HttpRequestCallbacks();
         callbacks.listener = new ResponseCallback(requestId);
         HttpClient.getInstance().execute(request, callbacks, true);
         MethodCollector.o(45563);
      }
   }

   /**
    * Fixed failure verdict: success false, code -1, label "error", cost -1, empty result.
    */
   private static void reportUnchecked(long requestId) {
      MethodCollector.i(45346);
      notifyUrlCheckResult(false, -1, "error", requestId, -1L, "");
      MethodCollector.o(45346);
   }
}
