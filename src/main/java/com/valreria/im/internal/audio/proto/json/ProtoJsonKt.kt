/*
 * Converts protobuf messages to and from JSON through one shared JsonFormat printer and one shared
 * parser. Both extensions wrap their work in MethodCollector enter and exit calls under a fixed
 * id, and close it on each exit path. On failure they rethrow when FlowEnvironment.isAvailable()
 * is true, which is the host's debuggable flag. Otherwise they log through FlowLogger and fall
 * back: toJson returns null and fromJson still returns the builder.
 */
package com.valreria.im.internal.audio.proto.json

import com.bytedance.frameworks.apm.trace.MethodCollector
import com.google.protobuf.Message
import com.google.protobuf.MessageOrBuilder
import com.google.protobuf.util.JsonFormat
import com.valreria.im.internal.delegate.FlowEnvironment
import com.valreria.im.internal.delegate.FlowLogger

/**
 * Keeps field names as written in the .proto definition instead of converting them to
 * lowerCamelCase JSON names.
 */
private val printer: JsonFormat.Printer = JsonFormat.printer().preservingProtoFieldNames()

private val parser: JsonFormat.Parser = JsonFormat.parser()

public fun MessageOrBuilder.toJson(): String? {
    MethodCollector.i(42954)
    return try {
        val json = printer.print(this)
        MethodCollector.o(42954)
        json
    } catch (th: Throwable) {
        if (FlowEnvironment.isAvailable()) {
            MethodCollector.o(42954)
            throw th
        }
        FlowLogger.logVerboseWithThrowable("ProtocolBufferExt", th.message, th)
        MethodCollector.o(42954)
        null
    }
}

/**
 * Merges into whatever the builder already holds rather than clearing it first, so repeated fields
 * append to existing entries.
 */
public fun <Builder : Message.Builder> Builder.fromJson(json: String): Builder {
    MethodCollector.i(43063)
    try {
        parser.merge(json, this)
    } catch (th: Throwable) {
        if (FlowEnvironment.isAvailable()) {
            MethodCollector.o(43063)
            throw th
        }
        FlowLogger.logVerboseWithThrowable("ProtocolBufferExt", th.message, th)
    }
    MethodCollector.o(43063)
    return this
}
