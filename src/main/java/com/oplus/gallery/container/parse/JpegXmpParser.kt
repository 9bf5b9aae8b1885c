/*
 * Turns the XMP packet stored in a JPEG segment into an Adobe XMPMeta paired with a
 * ContainerStatus describing the file's embedded items. parse first checks that the segment starts
 * with the 29-byte XMP namespace header, cuts the packet at its last element close and hands it to
 * XMPMetaFactory. It then routes on the parsed properties: a micro-video version gives null, a
 * MotionPhoto tag leads to parseMotionPhoto, and anything else only gets its Container:Directory
 * items. The namespace prefixes used in every property path are registered once, when the object
 * is first touched.
 */
package com.oplus.gallery.container.parse

import com.adobe.xmp.XMPException
import com.adobe.xmp.XMPMeta
import com.adobe.xmp.XMPMetaFactory
import com.oplus.gallery.container.path.ContainerPath
import com.oplus.gallery.container.path.ContainerStatus
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.logging.Logger

/**
 * Jpeg Xmp Parser
 */
object JpegXmpParser {
    private val LOGGER = Logger.getLogger("JpegXmpParser")

    /**
     * Runs once, on first use of the object; a registration failure is only logged and not
     * rethrown, so the object still initializes.
     */
    init {
        try {
            // These prefixes are the ones written into the qualified names below, such as
            // "GCamera:MotionPhoto" and "Item:Mime".
            XMPMetaFactory.getSchemaRegistry().registerNamespace("http://ns.google.com/photos/1.0/camera/", "GCamera")
            XMPMetaFactory.getSchemaRegistry().registerNamespace("http://ns.oplus.com/photos/1.0/camera/", "OpCamera")
            XMPMetaFactory.getSchemaRegistry().registerNamespace("http://ns.google.com/photos/1.0/container/", "Container")
            XMPMetaFactory.getSchemaRegistry().registerNamespace("http://ns.google.com/photos/1.0/container/item/", "Item")
            XMPMetaFactory.getSchemaRegistry().registerNamespace("http://ns.adobe.com/hdr-gain-map/1.0/", "hdrgm")
        } catch (xmpException: XMPException) {
            LOGGER.warning("JpegXmpParser, [init] failed xmp registerNamespace")
        }
    }

    /**
     * 通过JPEG XMP 生成metaData信息，可能为空
     */
    fun parse(jpegSection: ContainerEntry): Pair<XMPMeta, ContainerStatus>? {
        // Null here means the segment is not XMP or the packet could not be parsed.
        val xmpMeta = extractXmpMeta(jpegSection) ?: return null
        // The micro-video check comes first, so a packet carrying both MicroVideoVersion and
        // MotionPhoto yields null rather than motion-photo data.
        if (hasMicroVideoVersion(xmpMeta)) {
            return parseMicroVideo(xmpMeta)
        } else if (hasMotionPhotoTag(xmpMeta)) {
            return parseMotionPhoto(xmpMeta)
        }
        // On this path only items are filled and type keeps its default value.
        val status = ContainerStatus()
        val count = xmpMeta.countArrayItems("http://ns.google.com/photos/1.0/container/", "Container:Directory")
        // items stays null rather than becoming an empty list when the directory count is 0.
        if (count > 0) {
            status.items = ArrayList()
        }
        (0 until count).forEach { i ->
            status.items?.add(readContainerItem(xmpMeta, i))
        }
        return Pair(xmpMeta, status)
    }

    /**
     * Parse MotionPhoto
     */
    private fun parseMotionPhoto(xmpMeta: XMPMeta): Pair<XMPMeta, ContainerStatus> {
        val status = ContainerStatus()
        // Only the motion-photo path sets type, so callers can tell it apart from the plain
        // container result.
        status.type = 2
        // Missing values get defaults: MotionPhoto 0, version "", the GCamera timestamp 0;
        // hdrVersion, owner, enable, start and end stay null when absent.
        val motionPhoto = (xmpMeta.getProperty("http://ns.google.com/photos/1.0/camera/", "GCamera:MotionPhoto"))?.value?.toInt() ?: 0
        val version = (xmpMeta.getProperty("http://ns.google.com/photos/1.0/camera/", "GCamera:MotionPhotoVersion"))?.value ?: ""
        val gcameraTimestamp = (xmpMeta.getProperty(
            "http://ns.google.com/photos/1.0/camera/",
            "GCamera:MotionPhotoPresentationTimestampUs"
        ))?.value?.toLong() ?: 0L

        // Defaults to -1 rather than 0, so an absent primary timestamp can be told apart from a
        // real zero.
        val timestamp = (xmpMeta.getProperty(
            "http://ns.oplus.com/photos/1.0/camera/",
            "OpCamera:MotionPhotoPrimaryPresentationTimestampUs"
        ))?.value?.toLong() ?: -1L

        val hdrVersion = (xmpMeta.getProperty("http://ns.adobe.com/hdr-gain-map/1.0/", "hdrgm:Version")?.value)
        val motionPhotoOwner = (xmpMeta.getProperty(
            "http://ns.oplus.com/photos/1.0/camera/",
            "OpCamera:MotionPhotoOwner"
        ))?.value

        val olivePhotoVersion = (xmpMeta.getProperty(
            "http://ns.oplus.com/photos/1.0/camera/",
            "OpCamera:OLivePhotoVersion"
        ))?.value?.toInt() ?: 0
        val videoLength = (xmpMeta.getProperty(
            "http://ns.oplus.com/photos/1.0/camera/",
            "OpCamera:VideoLength"
        ))?.value?.toLong() ?: 0L
        // Kotlin's toBoolean gives true only for "true" in any letter case; any other present
        // value becomes false, and an absent one stays null.
        val motionPhotoEnable = (xmpMeta.getProperty(
            "http://ns.oplus.com/photos/1.0/camera/",
            "OpCamera:MotionPhotoEnable"
        ))?.value?.toBoolean()

        val motionPhotoVideoStart = (xmpMeta.getProperty(
            "http://ns.oplus.com/photos/1.0/camera/",
            "OpCamera:MotionPhotoVideoStart"
        ))?.value?.toLong()

        val motionPhotoVideoEnd = (xmpMeta.getProperty(
            "http://ns.oplus.com/photos/1.0/camera/",
            "OpCamera:MotionPhotoVideoEnd"
        ))?.value?.toLong()
        status.motionPhotoOwner = motionPhotoOwner
        status.motionPhotoEnable = motionPhotoEnable
        status.motionPhotoVideoStart = motionPhotoVideoStart
        status.motionPhotoVideoEnd = motionPhotoVideoEnd
        status.motionPhoto = motionPhoto
        status.motionPhotoVersion = version
        status.presentationTimestampUs = gcameraTimestamp
        status.primaryPresentationTimestampUs = timestamp
        status.hdrVersion = hdrVersion
        status.oLivePhotoVersion = olivePhotoVersion
        status.videoLength = videoLength

        // Same directory walk as the plain path, so motion photos also carry their container
        // items.
        val count = xmpMeta.countArrayItems("http://ns.google.com/photos/1.0/container/", "Container:Directory")
        if (count > 0) {
            status.items = ArrayList()
        }
        (0 until count).forEach { i ->
            status.items?.add(readContainerItem(xmpMeta, i))
        }
        return Pair(xmpMeta, status)
    }

    /**
     * Read Container Item value
     */
    private fun readContainerItem(xmpMeta: XMPMeta, i: Int): ContainerStatus.ContainerItem {
        // Each field is read from the struct at ContainerPath.toItemPath(i) inside
        // Container:Directory; a missing Mime or Semantic becomes "", a missing Length or Padding
        // becomes 0.
        val item = ContainerStatus.ContainerItem()
        item.mime = (xmpMeta.getStructField(
            "http://ns.google.com/photos/1.0/container/",
            ContainerPath.toItemPath(i),
            "http://ns.google.com/photos/1.0/container/item/",
            "Item:Mime"
        ))?.value ?: ""
        item.semantic = (xmpMeta.getStructField(
            "http://ns.google.com/photos/1.0/container/",
            ContainerPath.toItemPath(i),
            "http://ns.google.com/photos/1.0/container/item/",
            "Item:Semantic"
        ))?.value ?: ""
        item.length = (xmpMeta.getStructField(
            "http://ns.google.com/photos/1.0/container/",
            ContainerPath.toItemPath(i),
            "http://ns.google.com/photos/1.0/container/item/",
            "Item:Length"
        ))?.value?.toInt() ?: 0
        item.padding = (xmpMeta.getStructField(
            "http://ns.google.com/photos/1.0/container/",
            ContainerPath.toItemPath(i),
            "http://ns.google.com/photos/1.0/container/item/",
            "Item:Padding"
        ))?.value?.toInt() ?: 0
        return item
    }

    /** 是否为微电影 */
    private fun hasMicroVideoVersion(xmpMeta: XMPMeta): Boolean {
        //GCamera:MicroVideoVersion
        val property = xmpMeta.getProperty("http://ns.google.com/photos/1.0/camera/", "GCamera:MicroVideoVersion")
        // Only presence matters; the property's value is never read.
        return (property != null)
    }

    private fun hasMotionPhotoTag(xmpMeta: XMPMeta): Boolean {
        //GCamera:MotionPhoto
        val property = xmpMeta.getProperty("http://ns.google.com/photos/1.0/camera/", "GCamera:MotionPhoto")
        return (property != null)
    }

    private fun extractXmpMeta(jpegSection: ContainerEntry): XMPMeta? {
        val segmentBytes = jpegSection.bytes
        if (!isXmpSection(segmentBytes)) {
            return null
        }
        try {
            // length of the "http://ns.adobe.com/xap/1.0/\0" header
            val headerLength = 29
            // Example: a 1,000-byte segment whose last qualifying '>' sits at index 989 gives
            // findXmpEnd 990, so xmpLength is 961 and bytes 29 through 989 are parsed.
            val xmpLength = findXmpEnd(segmentBytes) - headerLength
            val bytes = segmentBytes.copyOfRange(headerLength, headerLength + xmpLength)
            return XMPMetaFactory.parseFromBuffer(bytes)
        } catch (e: Throwable) {
            LOGGER.warning("JpegXmpParser, [getXmpMeta] failed:${e.message}")
            return null
        }
    }

    /**
     * Compares the first 29 bytes, decoded as UTF-8, with the XMP namespace followed by a NUL
     * terminator.
     */
    fun isXmpSection(data: ByteArray): Boolean {
        // Anything shorter cannot hold the header.
        if (data.size < 29) {
            return false
        }

        return try {
            val preloadBytes = data.copyOfRange(0, 29)
            val segmentXmpStr = String(preloadBytes, Charset.forName("UTF-8"))
            val realXmpStr = "http://ns.adobe.com/xap/1.0/\u0000"
            segmentXmpStr == realXmpStr
        } catch (e: UnsupportedEncodingException) {
            LOGGER.warning("isXmpSection error, $e")
            return false
        }
    }

    /** Returns the index after the last '>' not preceded by '?', or the array size if none. */
    private fun findXmpEnd(bytes: ByteArray): Int {
        // The loop stops at index 1 so bytes[i - 1] is always in range; skipping a '>' preceded by
        // '?' drops a trailing processing instruction and keeps the cut at the last element close.
        var i = bytes.size - 1
        while (i >= 1) {
            if (bytes[i] == '>'.code.toByte() && bytes[i - 1] != '?'.code.toByte()) {
                return i + 1
            }
            i--
        }

        // With no qualifying '>', the whole segment is passed on.
        return bytes.size
    }

    /**
     * 微电影，暂不解析，返回 null
     */
    private fun parseMicroVideo(xmpMeta: XMPMeta): Pair<XMPMeta, ContainerStatus>? {
        // Always null, so parse yields no result for micro-video packets.
        return null
    }
}
