// Stand-in for the maker's cloud message SDK (com.monitor.cloudmessage.b): the provider of the log files between two times, and the result of the last fetch.
package com.monitor.cloudmessage.b;

import org.json.JSONObject;

import java.util.List;

public interface c_2 {
    List<String> a(long startTime, long endTime, JSONObject extra);

    com.monitor.cloudmessage.c.c_2 a();
}
