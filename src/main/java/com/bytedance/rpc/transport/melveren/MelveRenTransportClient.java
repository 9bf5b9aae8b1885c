/*
 * Sends TransportRequests through a per-host API instance and turns the replies into
 * TransportResponses. buildCall converts request params into headers, a query map, an options
 * object and a body, chooses form, post or get, and records the call in activeCalls under the
 * request id so cancel can find it; execute and the enqueue callbacks remove that entry. Failures
 * report metrics right away, while success metrics wait until the body stream is closed, or fire
 * at once when there is no body.
 */
package com.bytedance.rpc.transport.melveren;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.frameworks.baselib.network.http.util.q;
import com.bytedance.frameworks.baselib.network.http.f_2;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.ac;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.retrofit2.mime.MultipartTypedOutput;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedFile;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.bytedance.retrofit2.mime.TypedString;
import com.bytedance.retrofit2.n;
import com.bytedance.rpc.ParamsBuilder;
import com.bytedance.rpc.RpcConfig;
import com.bytedance.rpc.log.RpcLog;
import com.bytedance.rpc.serialize.SerializedPart;
import com.bytedance.rpc.transport.TransportBody;
import com.bytedance.rpc.transport.TransportCallback;
import com.bytedance.rpc.transport.TransportClient;
import com.bytedance.rpc.transport.TransportRequest;
import com.bytedance.rpc.transport.TransportResponse;
import com.bytedance.rpc.transport.TransportResultHandler;
import com.bytedance.rpc.util.StringUtils;
import com.bytedance.ttnet.utils.RetrofitUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MelveRenTransportClient implements TransportClient {

    /**
     * Header name read from the raw response headers to attach a log id to the metrics.
     */
    private static final String CONST_LOG_ID = "X-TT-LOGID";
    /**
     * API instances keyed by host and held weakly, so an instance can be collected and is then
     * rebuilt by getApi.
     */
    private Map<String, WeakReference<RetrofitApi>> apiCache = new ConcurrentHashMap<>(4);
    /**
     * Maps request id to its in-flight call for cancel; weak references keep the map from holding
     * a finished call alive, and entries are removed when execute finishes or an enqueue callback
     * runs.
     */
    public Map<Integer, WeakReference<Call<TypedInput>>> activeCalls = new ConcurrentHashMap<>(4);

    /**
     * Static, so it is shared by all clients and passed to RetrofitUtils.a whenever a new API
     * instance is built.
     */
    private static volatile List<com.bytedance.retrofit2.c.a_2> interceptors;

    /**
     * The config is not stored; per-request settings arrive on each TransportRequest.
     */
    public MelveRenTransportClient(RpcConfig config) {
    }

    /**
     * Asynchronous path: the handler gets onSuccess with a built response, or onError when the
     * call fails or buildResponse throws; in both failure cases error metrics are reported after
     * the handler has run.
     */
    @Override
    public void enqueue(final TransportRequest request, final TransportResultHandler handler) throws Exception {
        final int requestId = request.requestId;
        buildCall(request).enqueue(new Callback<TypedInput>() {
            @Override
            public void onResponse(Call<TypedInput> call, ac<TypedInput> response) {
                try {
                    TransportResponse resp = buildResponse(call, response);
                    // An exception thrown by onSuccess itself is caught too, so the handler can
                    // see onSuccess followed by onError.
                    handler.onSuccess(resp);
                } catch (Exception e) {
                    handler.onError(e);
                    reportError(call, e);
                } finally {
                    // Runs whatever the outcome, so a finished request id is no longer found by
                    // cancel.
                    activeCalls.remove(requestId);
                }
            }

            @Override
            public void onFailure(Call<TypedInput> call, Throwable throwable) {
                try {
                    handler.onError(throwable);
                } finally {
                    // In finally so metrics and cleanup still happen if the handler throws; that
                    // exception then leaves the callback.
                    reportError(call, throwable);
                    activeCalls.remove(requestId);
                }
            }
        });
    }

    /**
     * Blocking path: builds and runs the call on the caller's thread and returns without reading
     * the body. Any Throwable, one from buildCall included, is reported and rethrown; the call is
     * still null in that case, and reportMetrics then does nothing.
     */
    @Override
    public TransportResponse execute(TransportRequest request) throws Exception {
        Call<TypedInput> call = null;
        try {
            call = buildCall(request);
            ac<TypedInput> response = call.execute();
            return buildResponse(call, response);
        } catch (Throwable t) {
            reportError(call, t);

            throw t;
        } finally {
            // Removes the cancel entry even on failure; success metrics for a response with a body
            // still wait for its stream to be closed.
            activeCalls.remove(request.requestId);
        }
    }

    /**
     * Cancels only a call that is still referenced and not yet cancelled, then drops the entry
     * either way; an unknown id changes nothing.
     */
    @Override
    public void cancel(int requestId) {
        WeakReference<Call<TypedInput>> call = activeCalls.get(requestId);
        if (call != null && call.get() != null && !call.get().isCanceled()) {
            call.get().cancel();
        }

        activeCalls.remove(requestId);
    }

    /**
     * 构造参数
     *
     * @param request st request
     * @return call
     * @throws Exception exception
     */
    private Call<TypedInput> buildCall(TransportRequest request) throws Exception {
        int requestId = request.requestId;
        String urlString = request.url;
        boolean secure = request.secure;
        ParamsBuilder.Params st_params = request.params;

        LinkedList<Header> headerList = new LinkedList<>();

        // Queries go into a new map, and that copy is what q.a and the API method receive, leaving
        // st_params.queries itself untouched.
        LinkedHashMap<String, String> st_action_params = new LinkedHashMap<>(st_params.queries);
        com.bytedance.ttnet.b.e options = new com.bytedance.ttnet.b.e();
        // The three timeouts are copied unchanged onto the options object sent with the call.
        options.c = request.connectTimeout;
        options.d = request.writeTimeout;
        options.e = request.readTimeout;

        for (Map.Entry<String, String> entry : st_params.headers.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // Headers with a null name or value are skipped instead of failing the call.
            if (key == null || value == null) {
                continue;
            }

            headerList.add(new Header(key, value));
        }

        // The URL is split into a pair used below as host (first) and path (second); the host
        // selects the cached API instance.
        Pair<String, String> decomposition = q.a(urlString, st_action_params);
        final String host = decomposition.first;
        String path = decomposition.second;

        RetrofitApi api = getApi(host);

        Call<TypedInput> call;

        // A POST with form params sends the fields as a copied map, any other POST sends the body
        // from buildRequestBody, and every non-POST becomes a GET carrying only queries and
        // headers.
        if (request.post) {
            if (st_params.isForm()) {
                call = api.form(secure, path, st_action_params, new LinkedHashMap<>(st_params.fields), headerList, options);
            } else {
                call = api.post(secure, path, st_action_params, buildRequestBody(st_params), headerList, options);
            }
        } else {
            call = api.get(secure, path, st_action_params, headerList, options);
        }

        // Registered only once the call object exists; a request id reused while its earlier call
        // is active overwrites that entry.
        activeCalls.put(requestId, new WeakReference<>(call));
        return call;
    }

    /**
     * 构造BODY
     *
     * @param st_params 请求参数
     * @return body
     */
    private TypedOutput buildRequestBody(ParamsBuilder.Params st_params) {
        TypedOutput body;
        // Multipart bodies add string fields, then files, then serialized parts; otherwise at most
        // one serialized part is sent as a raw byte body.
        if (st_params.isMultipart()) {
            body = new MultipartTypedOutput();

            // string part
            for (Map.Entry<String, String> entry : st_params.fields.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                if (StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(value)) {
                    ((MultipartTypedOutput) body).a(key, new TypedString(value));
                }
            }

            // file part
            for (Map.Entry<String, File> entry : st_params.files.entrySet()) {
                String key = entry.getKey();
                File value = entry.getValue();

                if (value == null) {
                    continue;
                }

                String fileName = key;
                // A file whose key is empty takes the file's own name as the part name.
                if (StringUtils.isEmpty(key)) {
                    fileName = value.getName();
                }

                ((MultipartTypedOutput) body).a(fileName, new TypedFile(null, value));
            }

            // multi part
            for (SerializedPart multiPart : st_params.parts) {
                ((MultipartTypedOutput) body).a(multiPart.name, new TypedByteArray(multiPart.mimeType, multiPart.bytes, multiPart.fileName));
            }

        } else {
            // With no parts the body is StringUtils.EMPTY_BYTES with a null MIME type; with
            // several, only the first part is sent and the rest are dropped.
            List<SerializedPart> multiParts = st_params.parts;
            body = multiParts.size() == 0 ? new TypedByteArray(null, StringUtils.EMPTY_BYTES) : new TypedByteArray(multiParts.get(0).mimeType, multiParts.get(0).bytes);
        }

        return body;
    }

    /**
     * Copies status, reason and headers out of the library response and wraps its body. startTime
     * is taken here, so success metrics get this moment as the start rather than the moment the
     * call was sent.
     */
    public TransportResponse buildResponse(Call<TypedInput> call, ac<TypedInput> response) {
        final long startTime = System.currentTimeMillis();
        final Response raw = response.a;

        final TypedInput typedBody = response.b;
        TransportResponse.TransportResponseBuilder builder;

        final Map<String, String> headers = new LinkedHashMap<>();

        // Calls reportSuccess for this call; it runs when the body stream is closed, or directly
        // below when there is no body.
        TransportCallback callback = new TransportCallback() {
            @Override
            public void onFinish() {
                reportSuccess(call, raw, startTime);
            }
        };

        TransportBody body = typedBody == null ? null : new MelveRenResponseBody(typedBody, callback);
        // Headers are flattened into an ordered map; a repeated name keeps its first position but
        // its last value.
        if (raw.d != null) {
            for (Header header : raw.d) {
                headers.put(header.a, header.b);
            }
        }

        // The status text comes from raw.c; the Reason-Phrase header is used only when that text
        // is null or empty and response.c() returns false.
        String reason = response.a.c;
        if (TextUtils.isEmpty(reason) && !response.c()) {
            reason = headers.get("Reason-Phrase");
        }

        builder = TransportResponse.newBuilder(response.a()).setStatusMessage(reason).setHeaders(headers).setBody(body);

        // without a body there is no stream to close, so report at once
        if (body == null) {
            callback.onFinish();
        }
        return builder.build();
    }

    /**
     * With no raw response the metrics block in reportMetrics is skipped, so a failure only
     * triggers the collect hook and cancels the call.
     */
    public void reportError(Call<TypedInput> call, Throwable throwable) {
        reportMetrics(call, null, System.currentTimeMillis(), false, throwable);
    }

    public void reportSuccess(Call<TypedInput> call, Response raw, long startTime) {
        reportMetrics(call, raw, startTime, true, null);
    }

    /**
     * Ends by cancelling the call unless it is already cancelled; a null call skips both the
     * collect hook and that step.
     */
    private void reportMetrics(Call<TypedInput> call, Response raw, long startTime, boolean success, Throwable throwable) {
        long endTime = System.currentTimeMillis();

        if (call instanceof n) {
            ((n) call).doCollect();
        }

        com.bytedance.ttnet.b.b_2 ttMetrics = null;
        Object metricsObject = null;

        if (raw != null) {
            metricsObject = raw.f;
        }

        // Metrics exist only when raw.f holds a b_2; its B value is logged, j and k receive the
        // start and end times, and the reported time is k minus f, so f = 1000 with an end of 1250
        // gives 250.
        if (metricsObject instanceof com.bytedance.ttnet.b.b_2) {
            ttMetrics = (com.bytedance.ttnet.b.b_2) metricsObject;
            RpcLog.log(ttMetrics.B);
        }

        if (ttMetrics != null) {
            ttMetrics.j = startTime;
            ttMetrics.k = endTime;

            long time = ttMetrics.k - ttMetrics.f;
            String urlRequest = raw.a;
            String logId = RetrofitUtils.a(raw.d, CONST_LOG_ID);

            if (success) {
                f_2.a(time, ttMetrics.f, urlRequest, logId, ttMetrics);
            } else {
                f_2.a(time, ttMetrics.f, urlRequest, logId, ttMetrics, throwable);
            }
        }

        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    /**
     * Rebuilds the API when the host has no entry or its instance was collected; concurrent misses
     * for one host may each build an instance, and the last put stays cached.
     */
    private RetrofitApi getApi(final String host) {
        WeakReference<RetrofitApi> apiRef = apiCache.get(host);
        RetrofitApi api = apiRef == null ? null : apiRef.get();
        if (api == null) {
            api = RetrofitUtils.a(host, interceptors, null).a(RetrofitApi.class);
            apiCache.put(host, new WeakReference<>(api));
        }

        return api;
    }
}
