/*
 * Enumerates scenes, each carrying its lowercase string value, here "vlm".
 */
package com.bytedance.edu.tutor.roma

enum class Scene(val value: String) {
  VLM("vlm")
}
