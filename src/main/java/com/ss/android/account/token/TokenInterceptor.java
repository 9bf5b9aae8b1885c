/*
 * Intercepts each request to attach token headers and record token data from the response. For the
 * request URL, plus a body string when the ticketguard checks allow it, it asks
 * TokenManager.getTokenInfo for headers and appends them to a rebuilt request. After chain.a runs
 * that request, it collects top-level response JSON pairs, when tokenInfo asks for that, and a
 * value from the response headers. Both are passed to TokenManager.updateToken under the original
 * URL.
 */
package com.ss.android.account.token;

import android.text.TextUtils;

import com.bytedance.retrofit2.ac;
import com.bytedance.retrofit2.c.a_2;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.b_2;
import com.bytedance.retrofit2.mime.c_2;
import com.bytedance.retrofit2.mime.i;
import com.ss.android.token.TokenEvent;
import com.ss.android.token.TokenInfo;
import com.ss.android.token.TokenManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TokenInterceptor implements a_2 {

    @Override
    public ac a(a_2.a_3 chain) throws Exception {
        Request rawRequest = chain.a();
        // The original headers come first and the token headers are appended after them; entries
        // with the same name are not merged.
        List<b_2> headers = new ArrayList<>();
        headers.addAll(rawRequest.getHeaders());
        String requestBody = getRequestBody(rawRequest);

        TokenInfo tokenInfo = TokenManager.getTokenInfo(rawRequest.getUrl(), requestBody);
        if (tokenInfo != null && tokenInfo.headers != null && !tokenInfo.headers.isEmpty()) {
            for (Map.Entry<String, String> entry : tokenInfo.headers.entrySet()) {
                if (entry == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    headers.add(new b_2(entry.getKey(), entry.getValue()));
                }
            }
        }
        // The request is rebuilt so it carries the combined header list, because the raw request
        // is left as it was.
        Request newRequest = rawRequest.newBuilder().a(headers).a();
        ac response = chain.a(newRequest);

        List<TokenEvent> tokenItems = extractTokenItems(tokenInfo, response);
        String timeHeader = TTTokenUtils.parseHeaders(response.b());
        TokenManager.updateToken(rawRequest.getUrl(), tokenInfo, tokenItems, timeHeader);

        return response;
    }

    /**
     * Returns null unless both ticketguard b_2 checks pass for this path. For POST, a c_2 body is
     * written out and read back with the platform default charset. Any exception is logged or
     * swallowed, so this never throws.
     */
    private String getRequestBody(Request request) {
        if (!com.bytedance.sdk.account.ticketguard.b_2.a()
                || !com.bytedance.sdk.account.ticketguard.b_2.a(request.getPath())) {
            return null;
        }
        String str = null;
        try {
            if ("post".equalsIgnoreCase(request.getMethod())) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    i body = request.getBody();
                    if (body != null && body instanceof c_2) {
                        body.a(out);
                        str = out.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Without a readable body, fall back to the query string
            if (TextUtils.isEmpty(str) && request.getUrl().contains("?")) {
                str = request.getUrl().split("\\?")[1];
            }
        } catch (Throwable ignored){
        }
        return str;
    }

    /**
     * Returns null when there is no tokenInfo or it does not ask for response parsing. Otherwise
     * it returns a list, which may be empty. For example {"a":"x","b":""} gives just
     * TokenEvent("a","x"). A nested value is added as its JSON text via optString. If parsing
     * fails, the items collected so far are returned.
     */
    private List<TokenEvent> extractTokenItems(TokenInfo tokenInfo, ac response) {
        if (tokenInfo != null && tokenInfo.shouldParseResponse) {
            List<TokenEvent> tokenEventItems = new ArrayList<>();
            // Only a body object of the network b_2 type is read, through its E string; any other
            // body gives an empty list.
            Object respBody = response.a.f;
            if (respBody instanceof com.bytedance.frameworks.baselib.network.http.b_2) {
                String respStr = ((com.bytedance.frameworks.baselib.network.http.b_2) respBody).E;
                try {
                    JSONObject jsonObject = new JSONObject(respStr);
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }
                        String tokenValue = jsonObject.optString(key);
                        if (TextUtils.isEmpty(tokenValue)) {
                            continue;
                        }
                        tokenEventItems.add(new TokenEvent(key, tokenValue));
                    }
                } catch (Throwable ignored) {
                }
            }
            return tokenEventItems;
        }
        return null;
    }

}
