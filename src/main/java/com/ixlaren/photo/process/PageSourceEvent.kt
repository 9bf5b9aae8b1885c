/*
 * PhotoSearchEvent naming the source page, an empty string when not given.
 */
package com.ixlaren.photo.process

class PageSourceEvent(
    val fromPageName: String = ""
) : PhotoSearchEvent()
