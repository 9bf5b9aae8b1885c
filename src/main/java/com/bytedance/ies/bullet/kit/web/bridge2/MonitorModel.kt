/*
 * Collects identifying details, data lengths and timestamps for one call through a chainable
 * builder, then freezes them into an immutable record. A caller creates Builder with the protocol
 * version, sets identifiers, lengths and timestamps, then calls the compute methods. Those methods
 * derive durations only from timestamps already set on the same builder. Finally build copies
 * every builder field into MonitorModel, whose toString renders the figures as a single log-style
 * line.
 */
package com.bytedance.ies.bullet.kit.web.bridge2

/**
 * Every property except protocolVersion is nullable, so any value never set on the builder reaches
 * readers as null rather than zero. Data class equality and copy cover all eighteen properties.
 */
data class MonitorModel(
    val method: String?,
    val code: Int?,
    val appId: String?,
    val channel: String?,
    val containerType: String?,
    val protocolVersion: String,
    val duration: Long?,
    val url: String?,
    val requestDataLength: Int?,
    val requestSendTimestamp: Long?,
    val requestReceiveTimestamp: Long?,
    val requestDecodeDuration: Long?,
    val requestDuration: Long?, //请求阶段耗时
    val responseDataLength: Int?,
    val responseEncodeDuration: Long?,
    val responseSendTimestamp: Long?,
    val responseReceiveTimestamp: Long?,
    val responseDuration: Long?) {

    /**
     * Replaces the generated toString. The first eight properties print in camelCase, with appId
     * shown as appID, and the request and response figures print under snake_case keys. A null
     * field prints as the text null.
     */
    override fun toString(): String {
        return "MonitorModel(method=$method, code=$code, appID=$appId, channel=$channel, containerType=$containerType, protocolVersion=$protocolVersion, duration=$duration, url=$url, " +
                "request_data_length=$requestDataLength, " +
                "request_send_timestamp=$requestSendTimestamp, " +
                "request_receive_timestamp=$requestReceiveTimestamp, " +
                "request_decode_duration=$requestDecodeDuration, " +
                "request_duration=$requestDuration, " +
                "response_data_length=$responseDataLength, " +
                "response_encode_duration=$responseEncodeDuration, " +
                "response_send_timestamp=$responseSendTimestamp, " +
                "response_receive_timestamp=$responseReceiveTimestamp, " +
                "response_duration=$responseDuration)"
    }

    /**
     * Each setter overwrites its field and returns the same instance, so calls can be chained and
     * a repeated call keeps only the last value.
     */
    class Builder(protocolVersion: String) {
        private var method: String? = null
        private var code: Int? = null
        private var appId: String? = null
        private var channel: String? = null
        private var containerType: String? = null
        /**
         * protocolVersion is the only value required up front, matching the one non-null property
         * of MonitorModel.
         */
        private var protocolVersion: String = protocolVersion
        private var duration: Long? = null
        private var url: String? = null
        private var requestDataLength: Int? = null
        private var requestSendTimestamp: Long? = null
        private var requestReceiveTimestamp: Long? = null
        private var requestDecodeDuration: Long? = null
        private var requestDuration: Long? = null
        private var responseDataLength: Int? = null
        private var responseEncodeDuration: Long? = null
        private var responseSendTimestamp: Long? = null
        private var responseReceiveTimestamp: Long? = null
        private var responseDuration: Long? = null

        fun setMethod(str: String): Builder {
            this.method = str
            return this
        }

        fun setUrl(url: String): Builder {
            this.url = url
            return this
        }

        fun setAppId(id: String): Builder {
            this.appId = id
            return this
        }

        fun setChannel(channel: String): Builder {
            this.channel = channel
            return this
        }

        fun setContainerType(type: String): Builder {
            this.containerType = type
            return this
        }

        /**
         * Overall duration spans from the request send timestamp to the response receive
         * timestamp: send 1000 and receive 1600 give 600. Call it after both setters, because
         * while either is null it does nothing and duration keeps its earlier value, possibly
         * null.
         */
        fun computeDuration(): Builder {
            if (responseReceiveTimestamp != null && requestSendTimestamp != null) {
                duration = responseReceiveTimestamp!! - requestSendTimestamp!!
            }
            return this
        }

        fun setRequestDataLength(requestDataLength: Int): Builder {
            this.requestDataLength = requestDataLength
            return this
        }

        fun setRequestSendTimestamp(requestSendTimestamp: Long): Builder {
            this.requestSendTimestamp = requestSendTimestamp
            return this
        }

        fun setRequestReceiveTimestamp(requestReceiveTimestamp: Long): Builder {
            this.requestReceiveTimestamp = requestReceiveTimestamp
            return this
        }

        /**
         * Request stage length is request receive minus request send: 1000 to 1040 gives 40. If
         * either timestamp is missing, the call leaves requestDuration unchanged, so set both
         * timestamps first.
         */
        fun computeRequestDuration(): Builder {
            if (requestReceiveTimestamp != null && requestSendTimestamp != null) {
                requestDuration = requestReceiveTimestamp!! - requestSendTimestamp!!
            }
            return this
        }

        fun setRequestDecodeDuration(requestDecodeDuration: Long): Builder {
            this.requestDecodeDuration = requestDecodeDuration
            return this
        }

        fun setResponseDataLength(responseDataLength: Int): Builder {
            this.responseDataLength = responseDataLength
            return this
        }

        fun setResponseReceiveTimestamp(responseReceiveTimestamp: Long): Builder {
            this.responseReceiveTimestamp = responseReceiveTimestamp
            return this
        }

        fun setResponseSendTimestamp(responseSendTimestamp: Long): Builder {
            this.responseSendTimestamp = responseSendTimestamp
            return this
        }

        /**
         * Response stage length is response receive minus response send: send 1500 and receive
         * 1600 give 100. Like the other compute methods, it does nothing while either value is
         * null. Calling it again after a timestamp changes recomputes the value.
         */
        fun computeResponseDuration(): Builder {
            if (responseReceiveTimestamp != null && responseSendTimestamp != null) {
                responseDuration = responseReceiveTimestamp!! - responseSendTimestamp!!
            }
            return this
        }

        /**
         * Copies the builder's fields as they stand. No compute method runs here, so durations
         * reflect only compute calls made before build, and the builder can still be changed and
         * built again.
         */
        fun build(): MonitorModel {
            return MonitorModel(
                method = method,
                code = code,
                appId = appId,
                channel = channel,
                containerType = containerType,
                protocolVersion = protocolVersion,
                duration = duration,
                url = url,
                requestDataLength = requestDataLength,
                requestSendTimestamp = requestSendTimestamp,
                requestReceiveTimestamp = requestReceiveTimestamp,
                requestDuration = requestDuration,
                requestDecodeDuration = requestDecodeDuration,
                responseDataLength = responseDataLength,
                responseSendTimestamp = responseSendTimestamp,
                responseReceiveTimestamp = responseReceiveTimestamp,
                responseEncodeDuration = responseEncodeDuration,
                responseDuration = responseDuration
            )
        }
    }
}
