/*
 * Uploads a coverage file as a multipart POST together with a component message and reports the
 * outcome through a BitsSla. dataFileUpload and uploadCovFile check that the file exists, then
 * uploadCov builds the request and makes up to three attempts one second apart. A successful
 * attempt sends an SLA report with error code 0 from inside uploadCov. When all attempts fail, the
 * last exception is logged and rethrown, and uploadCovFile turns it into one SLA report with error
 * code 11003 plus the stack trace and returns false.
 */
package com.bytedance.test.codecoverage.utils;

import android.text.TextUtils;

import com.SystemApiHooks;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class dataUploadUtils {

  /**
   * Static, so setApiUrl changes the target for every caller in the process, although it is an
   * instance method.
   */
  static String API = "https://collector.example/api/v2/upload";


  /**
   * A null or empty argument is ignored and the previous URL is kept.
   */
  public void setApiUrl(String apiUrl) {
    if (TextUtils.isEmpty(apiUrl)) {
      return;
    }
    API = apiUrl;

  }

  /**
   * A null path or a missing file returns false without any network call or SLA report.
   */
  public static boolean dataFileUpload(String reportPath, String componentMessage, BitsSla slaTracer) {
    if (reportPath == null) {
       return false;
     }
    File dataFile = new File(reportPath);
      if (!dataFile.exists()) {
      return false;
    }
    return uploadCovFile(reportPath, componentMessage, slaTracer);
  }

  /**
   * Returns true only when uploadCov completes; any exception it throws, which happens only after
   * its retries are used up or the wait is interrupted, is reported and turned into false.
   */
  public static boolean uploadCovFile(String filePath, String componentMessage, BitsSla slaTracer) {
    File file = new File(filePath);
    if (file.exists()) {
      try {
        uploadCov(filePath,  componentMessage, slaTracer);
        return true;
      } catch (Exception e) {
        String stackTrace = getStackTraceAsString(e);
        slaTracer.sendTraceReport(new BitsSla.SlaData("upload", "upload_ec", 0, 0, 11003, stackTrace, ""));
        return false;
      }
    } else {
      return false;
    }
  }

  private static String uploadCov(String upfilename, String componentMessage, BitsSla slaTracer) throws Exception {

    String response = null;
    Exception requestException = null;
    // Attempts are numbered 0, 1 and 2; the check after each attempt ends the loop on success or
    // after attempt 2.
    for (int attempt = 0; attempt < 3; attempt++) {
      HttpURLConnection conn = null;
      try {
        File upfile = new File(upfilename);
        URL url = new URL(API);
        conn = (HttpURLConnection) url.openConnection();
        // Waits 10 s to connect and up to 30 minutes (1800000 ms) for each read of the response.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(1800000);
        conn.setRequestMethod("POST");
        // Body delimiters are "--" plus this boundary, giving ------123456789 before each part and
        // ------123456789-- at the end.
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=----123456789");
        conn.setRequestProperty("Connection", "close;");
        conn.setDoInput(true);
        conn.setDoOutput(true);
        // The same log id is sent on every attempt, because uploadCov never regenerates it.
        conn.setRequestProperty("X-Tt-Logid", slaTracer.getXTtLogid());
        StringBuilder sb = new StringBuilder();

        sb.append("------123456789\r\n");
        // The first part's filename is the literal text componentMessage, and the variable's value
        // becomes that part's body.
        sb.append("Content-Disposition: form-data; name=\"uploadfile\"; filename=\"" + "componentMessage" + "\"\r\n");
        sb.append("Content-Type: application/json\r\n\r\n");
        sb.append(componentMessage + "\r\n");

        StringBuilder split = new StringBuilder();
        split.append("------123456789\r\n");
        split.append("Content-Disposition: form-data; name=\"uploadfile\"; filename=\""
        + upfile.getName() + "\"\r\n");
        split.append("Content-Type: application/octet-stream\r\n\r\n");
        DataOutputStream dos = null;


        try {
          dos = new DataOutputStream(conn.getOutputStream());
          // getBytes() with no argument encodes with the platform default charset.
          dos.write(sb.toString().getBytes());
          dos.write(split.toString().getBytes());

          FileInputStream fis = null;
          try {
            fis = new FileInputStream(upfile);
            byte[] buf = new byte[1024];
            int count = 0;
            // Copies the file in 1024-byte chunks until read returns -1.
            while ((count = fis.read(buf)) != -1) {
              dos.write(buf, 0, count);
            }
          } finally {
            if (fis != null) {
              try {
                fis.close();
              } catch (IOException e) {
                e.printStackTrace();
              }
            }
          }

          // The leading CRLF ends the file part before the closing delimiter; no trailing CRLF
          // follows it.
          dos.write(("\r\n------123456789--").getBytes());
        } finally {
          if (dos != null) {
            try {
              dos.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }

        InputStream inputStream = null;
        byte[] buff = new byte[1024];
        int len;
        try {
          // A single read of at most 1024 bytes, so response holds at most the first chunk; an
          // error status makes getInputStream throw and the attempt counts as failed.
          inputStream = conn.getInputStream();
          len = inputStream.read(buff);
        } finally {
          if (inputStream != null) {
            try {
              inputStream.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        }
        // A read result of -1 or 0 gives an empty response.
        response = len > 0 ? new String(buff, 0, len) : "";
        // sendTraceReport handles its own exceptions, so reporting success cannot turn a finished
        // upload into a retry.
        slaTracer.sendTraceReport(new BitsSla.SlaData("upload", "upload_ec", 0, 0, 0, "",""));

        // Clears the failure recorded by an earlier attempt so that a later success ends the loop.
        requestException = null;
      } catch (Exception e) {
        requestException = e;
      } finally {
        if (conn != null) {
          conn.disconnect();
        }
      }
      if (requestException == null || attempt == 2) {
        break;
      }
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw requestException;
      }
    }
    // Non-null only when every attempt failed.
    if(requestException != null) {
        SystemApiHooks.logErrorWithThrowable("jacoco_coverage","Upload failed after 3 attempts", requestException);
        throw requestException;
    }
    return response;
  }

  // 用于将异常堆栈转换为字符串的辅助方法
  private static String getStackTraceAsString(Throwable throwable) {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    throwable.printStackTrace(pw);
    return sw.toString();
  }

}
