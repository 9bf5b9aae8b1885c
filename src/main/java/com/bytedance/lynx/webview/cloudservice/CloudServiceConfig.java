/*
 * Wires the cloud-service library into this WebView layer once: its report events, its network
 * access and its settings. init routes to a lazily created singleton whose doInit checks a
 * volatile flag outside and inside a lock, so setup runs once even under concurrent calls. Setup
 * installs a listener that forwards report events to the monitor reporter and registers the
 * instance for config changes. It also installs a network adapter that makes the async HTTP client
 * behave synchronously, then copies three settings across. Later settings syncs update only the
 * enabled flag.
 */
package com.bytedance.lynx.webview.cloudservice;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.lynx.scc.cloudservice.CloudService;
import com.bytedance.lynx.scc.cloudservice.CloudServiceSettings;
import com.bytedance.lynx.scc.cloudservice.network.NetAdapter;
import com.bytedance.lynx.scc.cloudservice.network.NetResponse;
import com.bytedance.lynx.scc.cloudservice.network.UrlRequest;
import com.bytedance.lynx.scc.cloudservice.report.ReportListener;
import com.bytedance.lynx.webview.internal.ConfigListenerRegistry;
import com.bytedance.lynx.webview.internal.EventReporter;
import com.bytedance.lynx.webview.internal.SettingsManager;
import com.bytedance.lynx.webview.util.HttpClient;
import com.bytedance.lynx.webview.util.http.HttpRequest;
import com.bytedance.lynx.webview.util.http.HttpRequestCallbacks;
import com.bytedance.lynx.webview.util.http.HttpResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class CloudServiceConfig implements ConfigListenerRegistry.ConfigListener {
   /**
    * Volatile so the unlocked first check in doInit sees a write made by another thread inside the
    * lock.
    */
   private static volatile boolean initialized = false;

   private CloudServiceConfig() {
   }

   public static void init() {
      MethodCollector.i(45335);
      InstanceHolder.INSTANCE.doInit();
      MethodCollector.o(45335);
   }

   private void doInit() {
      MethodCollector.i(45350);
      if (initialized) {
         MethodCollector.o(45350);
      } else {
         synchronized(this) {
            if (initialized) {
               MethodCollector.o(45350);
               return;
            }

            // Set before the setup steps run; the lock keeps other callers waiting until those
            // steps finish.
            initialized = true;
            CloudService.setReportListener(new ReportListener() {
               @Override
               public void onReport(String event, Map<String, String> params) {
                  // Copies the String-valued params into an Object-valued map for the monitor
                  // reporter; the same map is passed for both of its map arguments.
                  Map<String, Object> tInfos = new HashMap<>();

                  for (Map.Entry<String, String> entry : params.entrySet()) {
                     tInfos.put(entry.getKey(), entry.getValue());
                  }

                  EventReporter.reportMonitor(event, tInfos, tInfos);
               }
            });
            SettingsManager.getInstance();
            ConfigListenerRegistry.getInstance().addListener(this);
            CloudService.setNetAdapter(new NetAdapter() {
               @Override
               public NetResponse request(UrlRequest urlRequest, boolean inMainThread) {
                  // A count of one, released by whichever callback fires, lets the adapter block
                  // the calling thread until the async request completes.
                  CountDownLatch countDownLatch = new CountDownLatch(1);
                  HttpRequest httpRequest = new HttpRequest(urlRequest.url);
                  httpRequest.method = urlRequest.method;
                  httpRequest.body = urlRequest.body;
                  // The request's paramMap is used as the HTTP headers.
                  httpRequest.headers = urlRequest.paramMap;
                  httpRequest.timeoutMs = urlRequest.timeoutMs;
                  HttpRequestCallbacks callbacks = new HttpRequestCallbacks();
                  NetResponse rangerResponse = new NetResponse();
                  callbacks.listener = new HttpResponse.Callback() {
                     @Override
                     public void onSuccess(HttpResponse response) {
                        this.fillResponse(response);
                        countDownLatch.countDown();
                     }

                     @Override
                     public void onFailure(HttpResponse response) {
                        this.fillResponse(response);
                        countDownLatch.countDown();
                     }

                     private void fillResponse(HttpResponse response) {
                        if (response != null) {
                           // The client reports the status code as a string, so it is parsed to an
                           // int here.
                           rangerResponse.statusCode = Integer.parseInt(response.statusCode);
                           rangerResponse.headers = response.headers;
                           rangerResponse.message = response.message;
                           rangerResponse.body = response.body;
                        } else {
                           // A null response becomes status -1 plus a message, so the caller gets
                           // a status to test instead of unset fields.
                           rangerResponse.statusCode = -1;
                           rangerResponse.message = "response is empty.";
                        }

                     }
                  };
                  HttpClient.getInstance().request(httpRequest, callbacks, inMainThread);

                  // Wait for the asynchronous request, at most for the request timeout
                  try {
                     countDownLatch.await(urlRequest.timeoutMs, TimeUnit.MILLISECONDS);
                  } catch (InterruptedException ignored) {
                  }

                  // If the wait ends by timeout or interrupt, this same object is returned with
                  // whatever fields were filled so far, possibly none.
                  return rangerResponse;
               }
            });
            this.applySettings();
         }

         MethodCollector.o(45350);
      }
   }

   /**
    * The single-argument variant does nothing; only settings-sync notifications matter here.
    */
   @Override
   public void onConfigChanged(JSONObject config) {
   }

   @Override
   public void onConfigChanged(JSONObject config, boolean settingsSync) {
      // Only the enabled flag is re-read on sync; prefetch and max wait keep the values applied at
      // init.
      if (settingsSync) {
         boolean enabled = SettingsManager.getInstance().getBooleanOrDefault("scc_cs_sys_enable", false);
         if (CloudService.getSettings().enabled != enabled) {
            CloudService.getSettings().enabled = enabled;
         }
      }

   }

   /**
    * When keys are absent the defaults are disabled, no prefetch and a 3000 ms max wait; this runs
    * last in doInit, after the listener is registered.
    */
   private void applySettings() {
      SettingsManager settingsManager = SettingsManager.getInstance();
      CloudServiceSettings settings = CloudService.getSettings();
      settings.enabled = settingsManager.getBooleanOrDefault("scc_cs_sys_enable", false);
      settings.prefetchEnabled = settingsManager.getBooleanOrDefault("scc_cs_sys_enable_prefetch", false);
      settings.maxWaitTime = settingsManager.getIntOrDefault("scc_cs_sys_max_wait_time", 3000);
   }

   /**
    * Defers creating the singleton until init first touches it; JVM class initialization creates
    * it exactly once.
    */
   private static class InstanceHolder {
      public static final CloudServiceConfig INSTANCE;

      static {
         MethodCollector.i(45334);
         INSTANCE = new CloudServiceConfig();
         MethodCollector.o(45334);
      }
   }
}
