/*
 * Describes one batch of example videos: ids, per-video loop flags, and a vid-keyed URL map.
 */
package com.ixlaren.photo.example

data class ExamplesInfo(
    val vidList: List<String>,
    val isLoop: List<Boolean>,
    val specialCloseBtnIndexes: List<Int> = emptyList(),
    val specialNextBtnIndexes: List<Int> = emptyList(),
    val videoUrlList: HashMap<String, String> = hashMapOf()
)
