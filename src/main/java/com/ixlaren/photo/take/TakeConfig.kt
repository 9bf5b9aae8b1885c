package com.ixlaren.photo.take

/** What the photo search screen sets for its take pages: how many photos, and whether a test paper is taken. */
object TakeConfig {
    var maxCount: Int = 5
    var isTestPaper: Boolean = false
}

fun setTakeMaxCount(count: Int) {
    TakeConfig.maxCount = count
}

fun setTakeTestPaper(isTestPaper: Boolean) {
    TakeConfig.isTestPaper = isTestPaper
}
