/*
 * Reads the MPF block of a JPEG APP2 segment into an MpfIndex holding the TIFF header, the MP
 * header fields and the per-image entries. After the 4-byte MPF signature, the rest is wrapped in
 * a ByteBuffer whose first bytes pick its byte order, and every later multi-byte value is decoded
 * with that order. The tag loop reads fixed 12-byte IFD entries while keeping a running offset,
 * mpFHeaderParseOffset, which is then used to reach the image entries. Each entry is a 16-byte
 * record decoded by parseImageEntry.
 */
package com.oplus.gallery.mpf

import com.oplus.gallery.container.bytes.ByteUtils
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * mpf parser.
 */
object MpfParser {

    /**
     * Only the first four bytes are compared with MpfSignatures.header().
     */
    fun isMpfHeader(data: ByteArray): Boolean {
        if (data.size < 4) {
            return false
        }

        val res = data.copyOfRange(0, 4)
        return res.contentEquals(MpfSignatures.header())
    }

    fun parse(byteArray: ByteArray): MpfIndex? {
        if (!isMpfHeader(byteArray)) {
            return null
        }
        val index = MpfIndex()
        // Dropping the signature makes buffer position 0 the start of the TIFF header, the origin
        // that the offsets read below are measured from.
        val byteBuffer = ByteBuffer.wrap(byteArray.sliceArray(4 until byteArray.size))
        var tmpByte = ByteArray(4)

        byteBuffer.get(tmpByte, 0, tmpByte.size)
        //endian
        if (tmpByte.contentEquals(MpfSignatures.littleEndianMarker())) {
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
        } else if (tmpByte.contentEquals(MpfSignatures.bigEndianMarker())) {
            byteBuffer.order(ByteOrder.BIG_ENDIAN)
        }

        tmpByte = ByteArray(4)
        byteBuffer.get(tmpByte, 0, tmpByte.size)
        val firstIfdOffset =
            ByteUtils.readInt(tmpByte, byteBuffer.order() == ByteOrder.LITTLE_ENDIAN)
        val tiffHeaderIfdOffset = firstIfdOffset
        val tiffHeaderEndianOrder = byteBuffer.order()

        index.tiffHeader = index.TiffHeader(tiffHeaderEndianOrder, tiffHeaderIfdOffset)
        val mpFHeader = com.oplus.gallery.mpf.MpfHeader()
        var mpEntryLength = 0
        var numberOfImages = 0
        mpFHeader.entryCount = byteBuffer.getShort()

        // Counts the header bytes consumed so far, starting at the IFD offset plus the 2-byte
        // entry count; for example, offset 8 gives 10.
        var mpFHeaderParseOffset = tiffHeaderIfdOffset + 2
        while (true) {
            // 2-byte tag
            tmpByte = ByteArray(2)
            byteBuffer.get(tmpByte, 0, tmpByte.size)
            mpFHeaderParseOffset += 2

            // The tag bytes are reversed in little-endian files so that the comparisons below
            // always see them in big-endian order.
            if (byteBuffer.order() == ByteOrder.LITTLE_ENDIAN) {
                tmpByte = ByteUtils.reverse(tmpByte)
            }
            when {
                tmpByte.contentEquals(MpfSignatures.versionTag()) -> {
                    // The 10 bytes after the tag are the type (2), count (4) and value (4) fields,
                    // so the value field starts at index 6.
                    var realByteNumber = 10
                    tmpByte = ByteArray(realByteNumber)
                    byteBuffer.get(tmpByte, 0, tmpByte.size)
                    realByteNumber -= 4

                    // Each known entry adds 10, making 12 per entry with the tag.
                    mpFHeaderParseOffset += 10
                    val version =
                        ByteUtils.readString(tmpByte, realByteNumber, 4, Charsets.UTF_8)
                    mpFHeader.version = version
                }
                tmpByte.contentEquals(MpfSignatures.numberOfImagesTag()) -> {
                    val realByteNumber = 10
                    tmpByte = ByteArray(realByteNumber)
                    byteBuffer.get(tmpByte, 0, tmpByte.size)
                    mpFHeaderParseOffset += 10
                    // Keeps only the 4-byte value field.
                    tmpByte = tmpByte.sliceArray(6 until tmpByte.size)
                    numberOfImages =
                        ByteUtils.readInt(tmpByte, byteBuffer.order() == ByteOrder.LITTLE_ENDIAN)
                    mpFHeader.numberOfImages = numberOfImages
                }
                tmpByte.contentEquals(MpfSignatures.mpEntryTag()) -> {
                    val realByteNumber = 10
                    tmpByte = ByteArray(realByteNumber)
                    byteBuffer.get(tmpByte, 0, tmpByte.size)
                    mpFHeaderParseOffset += 10
                    tmpByte = tmpByte.sliceArray(6 until tmpByte.size)
                    // The value read under this tag is used below as the offset of the image
                    // entries, not as a byte length.
                    mpEntryLength =
                        ByteUtils.readInt(tmpByte, byteBuffer.order() == ByteOrder.LITTLE_ENDIAN)
                    mpFHeader.mpEntryLength = mpEntryLength
                }
                tmpByte.contentEquals(MpfSignatures.fieldGTag()) -> {
                    val realByteNumber = 10
                    tmpByte = ByteArray(realByteNumber)
                    byteBuffer.get(tmpByte, 0, tmpByte.size)
                    mpFHeaderParseOffset += 10
                    mpFHeader.fieldG = tmpByte
                }
                tmpByte.contentEquals(MpfSignatures.fieldHTag()) -> {
                    val realByteNumber = 10
                    tmpByte = ByteArray(realByteNumber)
                    byteBuffer.get(tmpByte, 0, tmpByte.size)
                    mpFHeaderParseOffset += 10
                    mpFHeader.fieldH = tmpByte
                }
                else -> {
                    // The loop ends at the first tag it does not know; the entry count is not used
                    // to stop it.
                    break
                }
            }
        }
        // step back over the unknown tag and read the next IFD offset
        (byteBuffer as Buffer).position(byteBuffer.position() - 2)
        mpFHeaderParseOffset -= 2
        tmpByte = ByteArray(4)
        byteBuffer.get(tmpByte, 0, tmpByte.size)
        val nextIFDOffset =
            ByteUtils.readInt(tmpByte, byteBuffer.order() == ByteOrder.LITTLE_ENDIAN)
        mpFHeader.nextIfdOffset = nextIFDOffset
        index.header = mpFHeader
        val mpImageList = com.oplus.gallery.mpf.MpfImageList()
        val mpEntryList = ArrayList<MpfIndex.MpfImageEntry>()
        // skip to the image entries
        var byteNumber: Int = mpEntryLength - (mpFHeaderParseOffset + 4)
        val entryPosition = byteBuffer.position().toLong() + byteNumber.toLong()
        // A skip that would land before the buffer start or past its limit aborts the parse with
        // null.
        if (entryPosition < 0L || entryPosition > byteBuffer.limit().toLong()) {
            return null
        }
        (byteBuffer as Buffer).position(entryPosition.toInt())
        // Each entry takes 16 bytes, so with 40 bytes left at most 2 images are accepted, and a
        // negative count is rejected.
        if (numberOfImages < 0 || numberOfImages > byteBuffer.remaining() / 16) {
            return null
        }
        for (index_ in 0 until numberOfImages) {
            byteNumber = 16
            tmpByte = ByteArray(byteNumber)
            byteBuffer.get(tmpByte, 0, tmpByte.size)
            val imageEntry = parseImageEntry(index, tmpByte, byteBuffer.order())
            mpEntryList.add(imageEntry)
        }
        mpImageList.images = mpEntryList
        index.imageList = mpImageList
        return index
    }

    /**
     * The littleEndian parameter is a ByteOrder, compared against LITTLE_ENDIAN for each read,
     * because the wrapped buffer's own order is never set.
     */
    private fun parseImageEntry(index: MpfIndex, byteArray: ByteArray, littleEndian: ByteOrder): MpfIndex.MpfImageEntry {
        val mpfImageEntry = com.oplus.gallery.mpf.MpfImageEntry()
        var byteBuffer = ByteBuffer.wrap(byteArray)
        var tmpByte = ByteArray(4)
        byteBuffer.get(tmpByte, 0, tmpByte.size)
        // skip the first byte
        mpfImageEntry.attribute = tmpByte.sliceArray(1 until tmpByte.size)
        tmpByte = ByteArray(4)
        byteBuffer.get(tmpByte, 0, tmpByte.size)
        mpfImageEntry.size = ByteUtils.readInt(tmpByte, littleEndian == ByteOrder.LITTLE_ENDIAN)

        tmpByte = ByteArray(4)
        byteBuffer.get(tmpByte, 0, tmpByte.size)
        mpfImageEntry.offset = ByteUtils.readInt(tmpByte, littleEndian == ByteOrder.LITTLE_ENDIAN)
        // The last 4 bytes hold two 2-byte dependent-entry numbers, filling the 16-byte record.
        var two = ByteArray(2)
        byteBuffer.get(two, 0, two.size)
        mpfImageEntry.dependentEntry1 =
            ByteUtils.readShort(two, littleEndian == ByteOrder.LITTLE_ENDIAN)
        two = ByteArray(2)
        byteBuffer.get(two, 0, two.size)
        mpfImageEntry.dependentEntry2 =
            ByteUtils.readShort(two, littleEndian == ByteOrder.LITTLE_ENDIAN)

        return mpfImageEntry
    }
}
