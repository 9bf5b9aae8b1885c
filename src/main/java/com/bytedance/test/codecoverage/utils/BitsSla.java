/*
 * Posts one JSON trace report per call to a fixed collector URL over HTTP POST, merging the run
 * identifiers held in this object (trace, project, commit, task, device, OS, SDK, build and test
 * type) with the per-event fields of a SlaData. The X-Tt-Logid header, here and in the upload code
 * that reads it through getXTtLogid, carries whatever x_tt_logid holds, which stays null until
 * update_x_tt_logid runs. sendTraceReport catches every Exception, prints it and returns normally,
 * so callers never see a failed report.
 */
package com.bytedance.test.codecoverage.utils;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.stream.Collectors;

import org.json.JSONObject;

public class BitsSla {
  public String traceId;
  public String projectId;
  public String commitId;
  public String taskId;
  public String did;
  public int osType;
  public String sdkVersion;
  public int buildType;
  public int testType;

  /**
   * Null until update_x_tt_logid is called; it is not regenerated by any other method, so every
   * request reuses the last generated value.
   */
  public String x_tt_logid;

  public BitsSla(String traceId, String projectId, String commitId, String taskId, String did, int osType, String sdkVersion, int buildType, int testType) {
    this.traceId = traceId;
    this.projectId = projectId;
    this.commitId = commitId;
    this.taskId = taskId;
    this.did = did;
    this.osType = osType;
    this.sdkVersion = sdkVersion;
    this.buildType = buildType;
    this.testType = testType;
  }

  /**
   * Builds a 33-character id: 14 digits of local time in yyyyMMddHHmmss form followed by 19 random
   * uppercase letters, replacing any previous value.
   */
  public void update_x_tt_logid() {
    StringBuilder logidSB = new StringBuilder();
    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
    String timestamp = formatter.format(new Date());
    logidSB.append(timestamp);

    SecureRandom random = new SecureRandom();
    for (int i=0; i < 19; i++) {
      // nextInt(26) yields 0..25, and adding 'A' maps that onto 'A'..'Z'.
      char randomChar = (char) (random.nextInt(26) + 'A');
      logidSB.append(randomChar);
    }
    x_tt_logid = logidSB.toString();
  }

  /**
   * Only prints and returns the current id without generating one, so it returns null if
   * update_x_tt_logid was never called.
   */
  public String getXTtLogid() {
    System.out.println("jacoco:request header X-Tt-Logid: " + x_tt_logid);
    return x_tt_logid;
  }


  /**
   * Renders the full printStackTrace output of e, including any causes, into one string;
   * MethodCollector.i and MethodCollector.o are called with the same id around the body.
   */
  public String getStackTraceAsString(Throwable e) {
    MethodCollector.i(21175);
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    e.printStackTrace(pw);
    String stackTrace = sw.toString();
    MethodCollector.o(21175);
    return stackTrace;
  }

  public static class ErrorCode {
  }

  /**
   * Fields of a single reported event; sendTraceReport copies each into the JSON body under its
   * own key.
   */
  public static class SlaData {
    public String type;
    public String step;
    public long duration;
    public long size;
    public int errorCode;
    public String errorMsg;
    public String extra;

    public SlaData(String type, String step, long duration, long size, int errorCode, String errorMsg,
                   String extra) {
      this.type = type;
      this.step = step;
      this.duration = duration;
      this.size = size;
      this.errorCode = errorCode;
      this.errorMsg = errorMsg;
      this.extra = extra;
    }
  }

  /**
   * Headers must be set before getOutputStream, and the body must be written before
   * getResponseCode, which sends the request if needed and blocks for the status line.
   */
  public void sendTraceReport(SlaData slaData) {
    String url = "https://collector.example/api/v2/trace";
    HttpURLConnection connection = null;
    InputStream responseStream = null;

    try {
      // Create URL object
      URL obj = new URL(url);
      connection = (HttpURLConnection) obj.openConnection();

      // Set request headers
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", "application/json; utf-8");

      connection.setRequestProperty("X-Tt-Logid", x_tt_logid);
      System.out.println("jacoco:request header X-Tt-Logid: " + x_tt_logid);
      connection.setDoOutput(true);

      // Create JSON object
      JSONObject json = new JSONObject();
      // org.json's put removes a key whose value is null, so unset string fields are absent from
      // the body rather than sent as null.
      json.put("trace_id", traceId);
      json.put("project_id", projectId);
      json.put("commit", commitId);
      json.put("task_id", taskId);
      json.put("did", did);
      json.put("os_type", osType);
      json.put("sdk_version", sdkVersion);
      json.put("build_type", buildType);
      json.put("test_type", testType);

      json.put("type", slaData.type);
      json.put("step", slaData.step);
      json.put("duration", slaData.duration);
      json.put("size", slaData.size);
      json.put("error_code", slaData.errorCode);
      json.put("error_msg", slaData.errorMsg);
      json.put("extra", slaData.extra);

      System.out.println("jacoco:bits sla sendTraceReport json is  " + json.toString());

      // Send request
      try (OutputStream os = connection.getOutputStream()) {
        // The body is encoded explicitly as UTF-8 to match the Content-Type header instead of
        // relying on the platform charset.
        byte[] input = json.toString().getBytes(StandardCharsets.UTF_8);
        os.write(input, 0, input.length);
      }

      // Get the response
      int responseCode = connection.getResponseCode();
      System.out.println("jacoco:POST Response Code :: " + responseCode);

      // Read the response X-Tt-Logid from headers
      String serverLogId = connection.getHeaderField("X-Tt-Logid");
      if (serverLogId != null) {
        System.out.println("jacoco:response X-Tt-Logid: " + serverLogId);
      } else {
        System.out.println("jacoco:response X-Tt-Logid header not found.");
      }

      // For a 4xx or 5xx status HttpURLConnection.getInputStream throws an IOException, so the
      // body is not printed and control goes to the catch below.
      responseStream = new BufferedInputStream(connection.getInputStream());
      BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, StandardCharsets.UTF_8));
      String responseString = reader.lines().collect(Collectors.joining("\n"));
      System.out.println("jacoco:Response :: " + responseString);

    } catch (Exception e) {
      System.err.println("jacoco:Error sending POST request");
      e.printStackTrace(System.err);
    } finally {
      // A failure while closing is ignored so that disconnect below still runs.
      try {
        if (responseStream != null) {
          responseStream.close();
        }
      } catch (Exception e) {
      }

      if (connection != null) {
        connection.disconnect();
      }
    }
  }
}
