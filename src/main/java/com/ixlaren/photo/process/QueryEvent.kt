/*
 * PhotoSearchEvent with query id and coordinate strings, both empty by default.
 */
package com.ixlaren.photo.process

class QueryEvent(
    val query_id: String = "",
    val cordinate: String = ""
) : PhotoSearchEvent()
