/*
 * Two loading styles, each mapped to a fixed string value.
 */
package com.bytedance.edu.tutor.solution.solution_v2.viewmodel

enum class LoadingStyle(val value: String) {
    STREAM_LOADING("streaming_loading"),
    SEGMENT_LOADING("segment_loading")
}
