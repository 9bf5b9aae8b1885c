/*
 * Fetches the running JaCoCo agent through reflection on org.jacoco.agent.rt.RT and appends its
 * execution data to the file at ecFilePath. Passing true to getExecutionData resets the agent's
 * counters, so each call writes only the data gathered since the previous call, and successive
 * dumps build up in the same file. A missing JaCoCo runtime or any reflective or I/O failure
 * propagates to the caller.
 */
package com.bytedance.test.codecoverage.utils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;

public class jacocoDataCollect {
  public static void writeCoverageData(String ecFilePath) throws Exception {
    OutputStream out = null;
    FileChannel channel = null;
    Object agent = null;
    try {
      Class<?> rt = Class.forName("org.jacoco.agent.rt.RT");
      Method getAgent = rt.getMethod("getAgent");
      agent = getAgent.invoke(null);

      // Both streams open in append mode, creating the file if needed and leaving earlier dumps in
      // place.
      channel = new FileOutputStream(ecFilePath, true).getChannel();
      out = new FileOutputStream(ecFilePath, true);
      Method getExecutionData = agent.getClass().getMethod(
        "getExecutionData",
        new Class[]{boolean.class}
      );
      byte[] executiondata = (byte[]) getExecutionData.invoke(
        agent,
        new Object[]{true}
      );
      out.write(executiondata);
    } catch (FileNotFoundException ex) {
      throw ex;
    } catch (IOException ex) {
      throw ex;
    } finally {
      try {
        if (channel != null) {
          channel.close();
        }
      } finally {
        if (out != null) {
          try {
            out.close();
          } catch (IOException e) {
            e.printStackTrace();
            throw e;
          }
        }
      }
    }
  }
}
