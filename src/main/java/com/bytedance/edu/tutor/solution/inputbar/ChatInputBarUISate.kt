package com.bytedance.edu.tutor.solution.inputbar

/**
 * Input bar shows either nothing extra or a quote, never both.
 */
enum class ChatInputBarUISate {
  NORMAL, // not showing any additional info
  QUOTE // showing quote
}
