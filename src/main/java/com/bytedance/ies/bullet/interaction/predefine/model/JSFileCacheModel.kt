/*
 * Holds a cached JS file's path, offline flag and load duration.
 */
package com.bytedance.ies.bullet.interaction.predefine.model

data class JSFileCacheModel(
        val filePath: String,
        val fromOffline: Boolean,
        val loadDuration: Long
)
