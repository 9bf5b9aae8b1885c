package com.bytedance.tutor.creation.model

/** The links the creation pages open: the record of created pictures (test environment and online) and the guide. */
object CreationRouteHelper {
    fun recordSchema(): String = HistoryPageUrl.onlineUrl()

    fun boeRecordSchema(): String = HistoryPageUrl.boeUrl()

    fun getOnlineUrl(): String = recordSchema()

    fun getBoeUrl(): String = boeRecordSchema()

    fun guideSchema(): String = HistoryPageUrl.onlineUrl()
}
