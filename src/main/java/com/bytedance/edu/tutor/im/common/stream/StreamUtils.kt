/*
 * Keeps per-message streaming state in StreamingCacheStore, a map from a message's msgUUID() to a
 * StreamingCacheModel that is capped at 20 entries, and rebuilds streaming tasks from that state.
 * The writers, updateStreamingChunk and setTypingEnd, first evict one queued key when a new
 * message would go over the cap. They then fetch or create the entry and overwrite its fields. The
 * readers return fixed defaults when a message has no entry. Each message has two channels chosen
 * by a type string: "default_key" selects normal text and any other value selects thinking text.
 * buildStreamingTask reads both channels back into SingleStreamingModel objects, so a card can
 * pick up streaming again from the cached text.
 */
package com.bytedance.edu.tutor.im.common.stream

import com.bytedance.edu.tutor.im.common.stream.FetchChunkManager.SingleStreamingModel
import com.bytedance.edu.tutor.im.common.stream.FetchChunkManager.StreamingTask
import com.bytedance.edu.tutor.im.common.util.StreamStatus
import com.bytedance.edu.tutor.im.model.model.BaseCardMsg
import com.bytedance.edu.tutor.stream.TypingType
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.bullet.kit.resourceloader.c.d

/**
 * Yields -1 when the message has no cache entry.
 */
val BaseCardMsg.chunkId: Int
    get() {
        MethodCollector.i(5698);
        var tmp: Int = (StreamingCacheStore.streamingCaches.get(msgUUID())?.chunkId ?: -1);
        MethodCollector.o(5698);
        return tmp;
    }

/**
 * Any type other than "default_key" reads the thinking text, and a message with no entry gives an
 * empty string.
 */
fun BaseCardMsg.getChunkText(type: String): String {
    MethodCollector.i(5774);
    var tmp: String = "";
    if ((type == "default_key")) {
        tmp = (StreamingCacheStore.streamingCaches.get(msgUUID())?.chunkNormalText ?: "");
    } else {
        tmp = (StreamingCacheStore.streamingCaches.get(msgUUID())?.chunkThinkText ?: "");
    }
    MethodCollector.o(5774);
    return tmp;
}

/**
 * Uses the same channel split as getChunkText; a message with no entry reports false, so it counts
 * as not ended.
 */
fun BaseCardMsg.isChunkEnd(type: String): Boolean {
    MethodCollector.i(5860);
    var tmp: Boolean = false;
    if ((type == "default_key")) {
        tmp = (StreamingCacheStore.streamingCaches.get(msgUUID())?.isNormalChunkEnd ?: false);
    } else {
        tmp = (StreamingCacheStore.streamingCaches.get(msgUUID())?.isThinkChunkEnd ?: false);
    }
    MethodCollector.o(5860);
    return tmp;
}

/**
 * Stores the whole accumulated text for the model's channel, not a delta, and raises chunkId to
 * the larger of the stored value and eventId.
 */
fun BaseCardMsg.updateStreamingChunk(model: SingleStreamingModel, eventId: String) {
    MethodCollector.i(5881);
    val lock: Map<String, StreamingCacheModel> = StreamingCacheStore.streamingCaches;
    synchronized(lock) {
        // Evict the oldest cached message once the cache is full
        if ((StreamingCacheStore.streamingCaches.size >= 20 && !StreamingCacheStore.streamingCaches.containsKey(msgUUID()))) {
            val dropKey: String? = StreamingCacheStore.pendingKeys.poll();
            if (dropKey != null) {
                StreamingCacheStore.streamingCaches.remove(dropKey);
            }
        }
    }
    // Creates the entry on first use; putIfAbsent makes a concurrent creator reuse whichever model
    // reached the map first instead of replacing it.
    var streamingCacheModel: StreamingCacheModel? = StreamingCacheStore.streamingCaches.get(msgUUID());
    if (streamingCacheModel == null) {
        // Queues the key so that a later eviction can remove it.
        StreamingCacheStore.pendingKeys.add(msgUUID());
        val newModel: StreamingCacheModel = StreamingCacheModel();
        val exist: StreamingCacheModel? = StreamingCacheStore.streamingCaches.putIfAbsent(msgUUID(), newModel);
        if ((exist != null)) {
            streamingCacheModel = exist;
        } else {
            streamingCacheModel = newModel;
        }
    }
    // A non-numeric eventId counts as 0. For example, with 9 stored, eventId "7" keeps 9 and
    // eventId "12" gives 12, so out-of-order events do not move chunkId back.
    val maxId: Int = Math.max((eventId.toIntOrNull() ?: 0), streamingCacheModel.chunkId);
    streamingCacheModel.chunkId = maxId;
    if ((model.type == "default_key")) {
        streamingCacheModel.chunkNormalText = model.totalText;
    } else {
        streamingCacheModel.chunkThinkText = model.totalText;
    }
    if ((model.type == "default_key")) {
        // A channel is marked ended only when its status is STOP; any other status clears the
        // flag.
        streamingCacheModel.isNormalChunkEnd = (model.streamStatus == StreamStatus.STOP);
    } else {
        streamingCacheModel.isThinkChunkEnd = (model.streamStatus == StreamStatus.STOP);
    }
    MethodCollector.o(5881);
    return;
}

/**
 * Defaults differ by channel when no entry exists: 0 for NORMAL and -1 for any other typing type.
 */
fun BaseCardMsg.getTypingEnd(typingType: TypingType): Int {
    MethodCollector.i(5944);
    val tmp: Int = if ((typingType == TypingType.NORMAL)) {
        (StreamingCacheStore.streamingCaches.get(msgUUID())?.normalTypingEnd ?: 0)
    } else {
        (StreamingCacheStore.streamingCaches.get(msgUUID())?.thinkTypingEnd ?: -1)
    };
    MethodCollector.o(5944);
    return tmp;
}

/**
 * Shares the eviction and create-on-first-use steps of updateStreamingChunk, so setting a typing
 * position alone can create a cache entry.
 */
fun BaseCardMsg.setTypingEnd(typingType: TypingType, typingEnd: Int) {
    MethodCollector.i(6046);
    val lock: Map<String, StreamingCacheModel> = StreamingCacheStore.streamingCaches;
    synchronized(lock) {
        // Evict the oldest cached message once the cache is full
        if ((StreamingCacheStore.streamingCaches.size >= 20 && !StreamingCacheStore.streamingCaches.containsKey(msgUUID()))) {
            val dropKey: String? = StreamingCacheStore.pendingKeys.poll();
            if (dropKey != null) {
                StreamingCacheStore.streamingCaches.remove(dropKey);
            }
        }
    }
    var streamingCacheModel: StreamingCacheModel? = StreamingCacheStore.streamingCaches.get(msgUUID());
    if (streamingCacheModel == null) {
        StreamingCacheStore.pendingKeys.add(msgUUID());
        val newModel: StreamingCacheModel = StreamingCacheModel();
        val exist: StreamingCacheModel? = StreamingCacheStore.streamingCaches.putIfAbsent(msgUUID(), newModel);
        if ((exist != null)) {
            streamingCacheModel = exist;
        } else {
            streamingCacheModel = newModel;
        }
    }
    if ((typingType == TypingType.NORMAL)) {
        streamingCacheModel.normalTypingEnd = typingEnd;
    } else {
        streamingCacheModel.thinkTypingEnd = typingEnd;
    }
    MethodCollector.o(6046);
    return;
}

/**
 * Returns null when d.a.b rejects the cached normal text. Otherwise it returns a model whose
 * totalText holds the whole cached text, with currentString empty and status STOP only if the
 * channel was marked ended.
 */
fun BaseCardMsg.buildNormalModel(): SingleStreamingModel? {
    MethodCollector.i(6132);
    val isEnd: Boolean = isChunkEnd("default_key");
    val normalText: String = getChunkText("default_key");
    var tmp: SingleStreamingModel? = null;
    if (d.a.b(normalText)) {
        val model: SingleStreamingModel = SingleStreamingModel();
        model.type = "default_key";
        model.totalText = normalText;
        model.currentString = "";
        model.streamStatus = (if (isEnd) StreamStatus.STOP else StreamStatus.STREAMING);
        tmp = model;
    }
    MethodCollector.o(6132);
    return tmp;
}

/**
 * Thinking counterpart of buildNormalModel, reading the non-default channel.
 */
fun BaseCardMsg.buildThinkingModel(): SingleStreamingModel? {
    MethodCollector.i(6226);
    val isEnd: Boolean = isChunkEnd("default_thinking_key");
    val thinkingText: String = getChunkText("default_thinking_key");
    var tmp: SingleStreamingModel? = null;
    if (d.a.b(thinkingText)) {
        val model: SingleStreamingModel = SingleStreamingModel();
        model.type = "default_thinking_key";
        model.totalText = thinkingText;
        model.currentString = "";
        model.streamStatus = (if (isEnd) StreamStatus.STOP else StreamStatus.STREAMING);
        tmp = model;
    }
    MethodCollector.o(6226);
    return tmp;
}

/**
 * The thinking model is inserted before the normal one, and LinkedHashMap keeps that order when
 * iterating; each key is the model's type, so there are at most two entries.
 */
fun BaseCardMsg.buildStreamingModels(): Map<String, SingleStreamingModel> {
    MethodCollector.i(6306);
    val map: LinkedHashMap<String, SingleStreamingModel> = LinkedHashMap<String, SingleStreamingModel>();
    val thinkModel: SingleStreamingModel? = buildThinkingModel();
    if (thinkModel != null) {
        map.put(thinkModel.type, thinkModel);
    }
    val normalModel: SingleStreamingModel? = buildNormalModel();
    if (normalModel != null) {
        map.put(normalModel.type, normalModel);
    }
    MethodCollector.o(6306);
    return map;
}

fun BaseCardMsg.buildStreamingTask(): StreamingTask {
    MethodCollector.i(6322);
    val task: StreamingTask = StreamingTask(msgUUID(), cardContent = content);
    task.model.putAll(buildStreamingModels());
    // STOP only when at least one model exists and every model is STOP. For example, thinking STOP
    // with normal STREAMING gives STREAMING, and an empty map also gives STREAMING.
    task.streamStatus = (if ((task.model.size > 0)) {
        if ((task.model.values.all(block@ fun (model: SingleStreamingModel): Boolean {
                    var tmp: Boolean = (model.streamStatus == StreamStatus.STOP);
                    return tmp;
                }))) StreamStatus.STOP else StreamStatus.STREAMING
    } else {
        StreamStatus.STREAMING
    });
    MethodCollector.o(6322);
    return task;
}
