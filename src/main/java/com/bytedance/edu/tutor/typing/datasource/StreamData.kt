package com.bytedance.edu.tutor.typing.datasource

/**
 * Data class representing streaming text data with timestamp.
 *
 * Contains the text content to be processed and its timing information.
 */
data class StreamData(val text: String, val timestamp: Long)
