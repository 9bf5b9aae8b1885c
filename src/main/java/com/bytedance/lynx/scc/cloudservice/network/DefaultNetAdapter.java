/*
 * Sends a UrlRequest through a Retrofit-style interface and returns a NetResponse instead of
 * letting any Exception escape. The url is split into host and path, and the host selects the API
 * instance, from apiProvider when one is set and from RetrofitUtils.a otherwise. paramMap becomes
 * the header list. An empty method goes to doGet, and any other method goes to send with an
 * optional form-encoded body. Headers, status and body are copied back from the response, and a
 * caught exception leaves statusCode at -1.
 */
package com.bytedance.lynx.scc.cloudservice.network;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.SystemApiHooks;
import com.bytedance.frameworks.baselib.network.http.util.CharUtils;
import com.bytedance.lynx.scc.cloudservice.common.LogTag;
import com.bytedance.retrofit2.ac;
import com.bytedance.retrofit2.b.aa;
import com.bytedance.retrofit2.b.ag;
import com.bytedance.retrofit2.b.j;
import com.bytedance.retrofit2.b.l;
import com.bytedance.retrofit2.b.p;
import com.bytedance.retrofit2.mime.f;
import com.bytedance.retrofit2.mime.h;
import com.bytedance.retrofit2.mime.i;
import com.bytedance.ttnet.b.e;
import com.bytedance.ttnet.utils.RetrofitUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class DefaultNetAdapter implements NetAdapter {

  /**
   * Optional; the no-argument constructor leaves it null, and request then falls back to
   * RetrofitUtils.a for every call.
   */
  private ApiProvider apiProvider;

  public DefaultNetAdapter() {
  }

  public DefaultNetAdapter(ApiProvider apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public NetResponse request(UrlRequest request, boolean isRelative) {
    // splitUrl fills this map, and it is then sent as the query map of whichever call is built.
    LinkedHashMap<String, String> queryParams = new LinkedHashMap<>();
    // paramMap entries become headers, not query arguments; a null paramMap gives a null header
    // list.
    List<com.bytedance.retrofit2.client.b_2> headers = toHeaderList(request.paramMap);
    NetResponse response = new NetResponse();

    try {
      Pair<String, String> pair = CharUtils.splitUrl(request.url, queryParams);
      String host = pair.first;
      String path = pair.second;
      MelveRenAdapterApi api = apiProvider != null
          ? apiProvider.createApi(host, MelveRenAdapterApi.class)
          : RetrofitUtils.a(host, MelveRenAdapterApi.class);

      e config = new e();
      // Carries the per-request timeout (3000 ms unless the caller changed it) into the call's
      // config object.
      config.i = request.timeoutMs;

      ac<h> httpResponse = null;
      com.bytedance.retrofit2.b_2<h> call;
      // A null or empty method means GET, and the body is ignored; doGet is always passed true for
      // isRelative, whatever the caller gave.
      if (TextUtils.isEmpty(request.method)) {
        call = api.doGet(path, true, queryParams, config, headers);
      } else {
        i typedInput = null;
        if (request.body != null) {
          typedInput = new f("application/x-www-form-urlencoded; charset=UTF-8", request.body.getBytes());
        }
        call = api.send(request.method, path, isRelative, queryParams, config, typedInput, headers);
      }
      // If no call was built, httpResponse stays null and the else branch below sets the message.
      if (call != null) {
        httpResponse = call.execute();
      }
      if (httpResponse != null) {
        response.headers = toHeaderMap(httpResponse.b());
        response.statusCode = httpResponse.a();
        InputStream bodyStream = httpResponse.b.G_();
        // The finally block closes the body stream even when reading throws; that exception is
        // then handled by the outer catch.
        try {
          if (httpResponse.c()) {
            response.bodyBytes = readBytes(bodyStream);
          } else {
            response.message = new String(readBytes(bodyStream));
          }
        } finally {
          if (bodyStream != null) {
            bodyStream.close();
          }
        }
      } else {
        response.message = "Empty response body!";
      }
    } catch (Exception e) {
      // Any failure, from URL splitting through body reading, is logged with its full stack trace
      // and reported as statusCode -1.
      SystemApiHooks.logError(LogTag.TAG, Log.getStackTraceString(e));
      response.statusCode = -1;
      response.message = e.getMessage();
    }
    return response;
  }

  /**
   * Copies the stream to its end in 4096-byte chunks; it leaves closing to the caller.
   */
  private byte[] readBytes(InputStream input) throws IOException {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    int BUFFER_SIZE = 4096;
    byte[] buffer = new byte[BUFFER_SIZE];
    int n;
    while ((n = input.read(buffer)) != -1) {
      output.write(buffer, 0, n);
    }
    return output.toByteArray();
  }

  /**
   * Groups headers by exact name string, keeping values in arrival order, so [("a","1"),("a","2")]
   * becomes {"a":["1","2"]}; a null list gives null.
   */
  private Map<String, List<String>> toHeaderMap(
      List<com.bytedance.retrofit2.client.b_2> list) {
    if (list == null) {
      return null;
    }
    Map<String, List<String>> map = new HashMap<>();
    for (com.bytedance.retrofit2.client.b_2 header : list) {
      String key = header.a;
      String value = header.b;
      if (map.containsKey(key)) {
        Objects.requireNonNull(map.get(key)).add(value);
      } else {
        List<String> valueList = new ArrayList<>();
        valueList.add(value);
        map.put(key, valueList);
      }
    }
    return map;
  }

  /**
   * Turns each map entry into one header object; iteration order follows the map passed in.
   */
  private List<com.bytedance.retrofit2.client.b_2> toHeaderList(Map<String, String> map) {
    if (map == null) {
      return null;
    }
    ArrayList<com.bytedance.retrofit2.client.b_2> list = new ArrayList<>();
    for (Map.Entry<String, String> header : map.entrySet()) {
      String key = header.getKey();
      String value = header.getValue();
      list.add(new com.bytedance.retrofit2.client.b_2(key, value));
    }
    return list;
  }

  /**
   * The interface that apiProvider or RetrofitUtils.a instantiates per host; request uses doGet or
   * send, depending on the method.
   */
  public interface MelveRenAdapterApi {
    @com.bytedance.retrofit2.b.h
    com.bytedance.retrofit2.b_2<h> doGet(@ag String path, @com.bytedance.retrofit2.b.a_2 boolean isRelative,
        @aa(a = true) Map<String, String> queryParams, @com.bytedance.retrofit2.b.d Object config,
        @l List<com.bytedance.retrofit2.client.b_2> headers);

    @j(a = "{CUSTOM}")
    com.bytedance.retrofit2.b_2<h> send(@p(a = "CUSTOM") String method, @ag String path,
        @com.bytedance.retrofit2.b.a_2 boolean isRelative,
        @aa(a = true) Map<String, String> queryParams,
        @com.bytedance.retrofit2.b.d Object config, @com.bytedance.retrofit2.b.b_2 i body,
        @l List<com.bytedance.retrofit2.client.b_2> headers);
  }
}
