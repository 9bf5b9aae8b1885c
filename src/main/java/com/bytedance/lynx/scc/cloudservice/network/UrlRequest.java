/*
 * Mutable request read by DefaultNetAdapter: url is split into host, path and query, paramMap
 * becomes headers, an empty method selects GET, and a non-null body is sent form-encoded.
 */
package com.bytedance.lynx.scc.cloudservice.network;

import java.util.Map;

public class UrlRequest {

  // 业务特定query args
  public Map<String, String> paramMap;
  // 路径url可带query
  public String url;
  // http method
  public String method;
  // body数据
  public String body;
  // 默认超时3s
  public int timeoutMs = 3000;

  public UrlRequest(String url) {
    this.url = url;
  }

  @Override
  public String toString() {
    return "UrlRequest{" +
        "paramMap=" + paramMap +
        ", url='" + url + '\'' +
        ", method='" + method + '\'' +
        ", body='" + body + '\'' +
        ", timeoutMs=" + timeoutMs +
        '}';
  }
}
