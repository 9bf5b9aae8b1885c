/*
 * Finds the first container entry that a parser accepts, using MpfParser on the entry data or
 * JpegXmpParser on the whole entry.
 */
package com.oplus.gallery.resolver

import com.a.a.d
import com.oplus.gallery.mpf.MpfIndex
import com.oplus.gallery.mpf.MpfParser
import com.oplus.gallery.container.parse.ContainerEntry
import com.oplus.gallery.container.parse.JpegXmpParser
import com.oplus.gallery.container.path.ContainerStatus

/**
 * 取列表中第一个解析成功的结果，列表为 null 或无解析结果时返回 null。
 */
object ItemResolver {

    @JvmStatic
    fun resolveFirstMatch(container: List<ContainerEntry>?): MpfIndex? {
        // Parsing stops at the first non-null result, so later entries are never parsed.
        return container?.firstNotNullOfOrNull { MpfParser.parse(it.data) }
    }

    @JvmStatic
    fun findFirstResolved(container: List<ContainerEntry>?):
            Pair<d, ContainerStatus>? {
        return container?.firstNotNullOfOrNull { JpegXmpParser.parse(it) }
    }
}
