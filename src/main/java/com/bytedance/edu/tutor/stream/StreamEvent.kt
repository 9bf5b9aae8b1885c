/*
 * Defines the four stream lifecycle events, each with a string value in event: the first chunk,
 * each chunk, an interruption and a normal finish.
 */
package com.bytedance.edu.tutor.stream

enum class StreamEvent(val event: String) {

    /**
     * 首块流数据，标记开始,只有触发一次
     */
    STREAMING_FIRST_CHUNK("streaming_first_chunk"),

    /**
     * 数据Streaming过程中，每次都触发
     */
    STREAMING_QUERY("streaming_query"),

    /**
     * 数据Streaming中断，可能触发一次或者多次
     */
    STREAMING_INTERRUPT("streaming_interrupt"),

    /**
     * 数据Streaming正常结束，只触发一次
     */
    STREAMING_FINISH("streaming_finish")

}
