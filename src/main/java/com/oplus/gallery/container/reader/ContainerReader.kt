/*
 * Reads container entries from a StreamSource in two independent ways. The full entry list is
 * parsed lazily once and cached for getEntries, while load runs its own lighter parse of only the
 * first entry. That entry goes to JpegXmpParser, and the result is kept in parseResult. Each path
 * opens and closes its own stream, so the two can be called in any order.
 */
package com.oplus.gallery.container.reader

import com.a.a.d
import com.oplus.gallery.container.parse.ContainerEntry
import com.oplus.gallery.container.parse.ContainerParser
import com.oplus.gallery.container.parse.JpegXmpParser
import com.oplus.gallery.container.path.ContainerStatus
import com.oplus.gallery.container.source.StreamSource
import kotlin.LazyThreadSafetyMode

class ContainerReader(val readerSource: StreamSource) {

    /**
     * Computed at most once, under a lock, on first access. A null result from a missing stream or
     * a failed parse is cached too, so it is not retried.
     */
    private val lazyEntries: List<ContainerEntry>? by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        readerSource.openStream()?.use { inputStream ->
            ContainerParser.parse(
                inputStream = inputStream
            )
        }
    }


    /**
     * Null until load runs, and stays null if JpegXmpParser returns null.
     */
    private var parseResult: Pair<d, ContainerStatus?>? = null


    fun getEntries(): List<ContainerEntry>? {
        return readEntries()
    }


    // Parses only the first entry and checks whether its XMP container data is valid
    fun load(): Boolean {
        // A missing stream or an empty first entry ends load with false before any XMP parsing.
        val firstEntry =
            readerSource.openStream()?.use { stream ->
                ContainerParser.parse(
                    stream,
                    onlyParseStartByte = true,
                    fillStreamBuffer = false
                )?.getOrNull(0)
            } ?: return false

        val parseResult = JpegXmpParser.parse(firstEntry)
        this.parseResult = parseResult

        // A missing result or status counts as invalid.
        return parseResult?.second?.isValid() ?: false
    }

    private fun readEntries(): List<ContainerEntry>? {
        return this.lazyEntries
    }
}
