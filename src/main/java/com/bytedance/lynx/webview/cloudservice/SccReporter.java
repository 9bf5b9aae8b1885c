/*
 * Sends one cloud-service timing event carrying the HTTP status, error code and message, cost,
 * elapsed time since app start, and source context "native".
 */
package com.bytedance.lynx.webview.cloudservice;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.bytedance.lynx.webview.internal.EventReporter;
import com.bytedance.lynx.webview.internal.EventType;
import com.bytedance.lynx.webview.util.Logger;
import com.bytedance.lynx.webview.util.http.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SccReporter {
   public static void reportCloudServiceEvent(EventType type, HttpResponse response, long costTime, long appStartTime) {
      MethodCollector.i(45222);
      String statusCode = "";
      String errorMessage;
      String errorCode;
      // A null response reports all three response fields as empty strings.
      if (response != null) {
         statusCode = response.statusCode;
         errorCode = response.errorCode;
         errorMessage = response.errorMessage;
      } else {
         errorMessage = "";
         errorCode = errorMessage;
      }

      try {
         JSONObject json = new JSONObject();
         json.put("scc_status_code", statusCode);
         json.put("scc_error_code", errorCode);
         json.put("scc_error_msg", errorMessage);
         json.put("scc_cost_time", costTime);
         json.put("scc_app_start_time", appStartTime);
         json.put("source_context", "native");
         EventReporter.report(type.getEventCode(), json);
      } catch (JSONException e) {
         Logger.d("TTSccCloudServiceUtils report cloud service error: " + e);
      }

      MethodCollector.o(45222);
   }
}
