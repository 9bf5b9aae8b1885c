/*
 * Turns the attributes of an image or div tag into an ImageInfo2 holding a URL and pixel sizes for
 * drawing inline with text. build picks one spec method by ImageType. Each spec method reads a
 * style string or plain attributes, removes spaces, splits declarations on ';' and sends each
 * value through parseSize. parseSize hands the value to toPixels, which picks a unit parser: some
 * scale by the character heights measured in init, one uses the paint's text size, and the rest
 * convert dp through LatexConfigUtils. Snapshot specs also pick one entry from a comma-separated
 * size list, using the font size and a SnapshotImageSizeStrategy.
 */
package com.edu.ev.latex.android

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import com.edu.ev.latex.config.LatexConfigUtils

class ImageSpecBuilder(
    private val ctx: Context,
    private val paint: Paint,
    private val snapshotImageSizeStrategy: SnapshotImageSizeStrategy
) {

    /**
     * Bounds height of the first two characters of the sample text; the ratio-based parsers divide
     * it by singleCharHeight to get their scale factor.
     */
    private var doubleCharHeight: Int
    private var singleCharHeight: Int

    init {
        var rect = Rect()
        paint.getTextBounds("", 0, 2, rect)
        doubleCharHeight = rect.height()
        // Resets the rect so the second measurement starts from a clean rectangle.
        rect.setEmpty()

        paint.getTextBounds("", 0, 1, rect)
        singleCharHeight = rect.height()
    }

    internal fun build(
        attributes: HashMap<String, String>,
        fontSize: Int,
        imageType: ImageType,
        imgUrl: String
    ): ImageInfo2 = when (imageType) {
        ImageType.COMMON -> commonSpec(attributes, imgUrl)
        ImageType.LATEX -> latexSpec(attributes, imgUrl)
        ImageType.SLICE -> sliceSpec(attributes, imgUrl)
        ImageType.CHIP -> chipSpec(attributes, fontSize, imgUrl)
        ImageType.SNAPSHOT -> snapshotSpec(attributes, fontSize, imgUrl)
        ImageType.TAG -> tagSpec(attributes, imgUrl)
        ImageType.DIV -> divSpec(attributes)
    }

    private fun divSpec(map: HashMap<String, String>): ImageInfo2 {
        val divSpec = ImageInfo2()
        val divStyle = map["style"]
        // Style sizes are used only when the style names both width and height; otherwise the
        // width and height attributes are used, and a missing attribute leaves that field unset.
        if (divStyle.isNullOrEmpty() || !divStyle.contains("width") || !divStyle.contains("height")) {
            map["width"]?.let { size -> divSpec.width = parseSize(size) }
            map["height"]?.let { size -> divSpec.height = parseSize(size) }
        } else {
            divStyle.replace(" ", "").split(";")
                .forEach { style ->
                    when {
                        style.startsWith("width") -> divSpec.width = parsePixels(style)
                        style.startsWith("height") -> divSpec.height = parsePixels(style)
                        style.startsWith("background-image") -> {
                            // Strips the url( wrapper and any quotes, so
                            // background-image:url('a.png') gives a.png.
                            val imgUrl = style.substringAfter(':').removePrefix("url(")
                                .removeSuffix(")").trim('"', '\'')
                            divSpec.imgUrl = imgUrl
                        }
                        style.startsWith("background-position") -> {
                            style.substring(style.indexOf(':') + 1).split("".toRegex())
                                .run {
                                    val posX = getOrNull(0) ?: ""
                                    // Prefixing "posX:" routes a value without the unit suffix
                                    // through the colon branch of parsePixels.
                                    divSpec.divPosX = parsePixels("posX:$posX")
                                    val posY = getOrNull(1) ?: ""
                                    divSpec.divPosY = parsePixels("posY:$posY")
                                }
                        }
                    }
                }
        }
        return divSpec
    }

    private fun parsePixels(style: String): Int {
        // When the pattern matches, the last two characters are dropped and the rest is parsed.
        // Otherwise the text between the colon and the marker is parsed, and 0 is returned if
        // either index is missing. Non-numeric text makes toInt throw.
        return if (style.contains("".toRegex())) {
            style.substring(0, style.length - 2).toInt()
        } else {
            val start = style.indexOf(":")
            val end = style.indexOf("")
            if (start < 0 || end < 0 || start >= style.length || end >= style.length) {
                0
            } else {
                style.substring(start + 1, end).toInt()
            }
        }
    }

    private fun commonSpec(map: HashMap<String, String>, url: String): ImageInfo2 {
        val commonSpec = ImageInfo2()
        commonSpec.imgUrl = url
        val imgStyle = map["style"]
        // Same rule as divSpec: style sizes need both width and height, otherwise the plain
        // attributes win.
        if (imgStyle.isNullOrEmpty() || !imgStyle.contains("width") || !imgStyle.contains("height")) {
            map["width"]?.let { size -> commonSpec.width = parseSize(size) }
            map["height"]?.let { size -> commonSpec.height = parseSize(size) }
        } else {
            imgStyle.replace(" ", "").split(";")
                .forEach {
                    when {
                        it.startsWith("width") -> commonSpec.width = parseSize(it)
                        it.startsWith("height") -> commonSpec.height = parseSize(it)
                        it.startsWith("vertical-align") -> commonSpec.vertical = parseSize(it)
                    }
                }
        }
        return commonSpec
    }

    private fun latexSpec(map: HashMap<String, String>, url: String): ImageInfo2 {
        val latexSpec = ImageInfo2()
        latexSpec.imgUrl = url
        val imgStyle = map["style"]
        // Unlike commonSpec, there is no attribute fallback; without a style every size stays at
        // its default. Margins are read only here.
        if (!imgStyle.isNullOrEmpty()) {
            imgStyle.replace(" ", "").split(";")
                .forEach {
                    when {
                        it.startsWith("width") -> latexSpec.width = parseSize(it)
                        it.startsWith("height") -> latexSpec.height = parseSize(it)
                        it.startsWith("vertical-align") -> latexSpec.vertical = parseSize(it)
                        it.startsWith("margin-top") -> latexSpec.marginTop = parseSize(it)
                        it.startsWith("margin-bottom") -> latexSpec.marginBottom = parseSize(it)
                    }
                }
        }
        return latexSpec
    }

    private fun sliceSpec(map: HashMap<String, String>, url: String): ImageInfo2 {
        val sliceSpec = ImageInfo2()
        sliceSpec.imgUrl = url
        // Slices take their size only from the coordinate_width and coordinate_height attributes.
        map["coordinate_width"]?.let { size ->
            sliceSpec.width = parseSize(size)
        }
        map["coordinate_height"]?.let { size ->
            sliceSpec.height = parseSize(size)
        }
        return sliceSpec
    }

    private fun snapshotSpec(
        map: HashMap<String, String>,
        fontSize: Int,
        url: String
    ): ImageInfo2 {
        val snapshotSpec = ImageInfo2()
        snapshotSpec.imgUrl = url
        val spec = map["data-spec"]
        if (spec.isNullOrEmpty()) {
            return snapshotSpec
        }
        // Converts fontSize from pixels to dp, then divides by scale. Example: fontSize 48 at
        // density 3 gives 16; with textSize 32 and a parsed font_size of 16, scale is 2 and size
        // is 8.
        val platformFontPix = fontSize / ctx.resources.displayMetrics.density
        val parseSize = parseSize(map["font_size"] ?: "16")
        val scale = paint.textSize / parseSize
        val size = (platformFontPix.toInt() / scale).toInt()
        val specs = spec.split(",")
        val pickSnapshotSpec = when (snapshotImageSizeStrategy) {
            SnapshotImageSizeStrategy.DPI_HIGHER -> {
                pickSnapshotSpec(size, specs)
            }
            else -> {
                pickSizeBucket(size)
            }
        }
        // An empty pick means no bucket applies, so only the URL is returned.
        if (pickSnapshotSpec.isEmpty()) {
            return snapshotSpec
        }
        for (item in specs) {
            // The first entry that starts with the picked id is used. An entry "2-100-50" at
            // density 3 and scale 2 gives spec 2, width 600 and height 300.
            if (item.startsWith(pickSnapshotSpec)) {
                item.split("-").let { specInfo ->
                    snapshotSpec.spec = specInfo[0].toInt()
                    snapshotSpec.width =
                        (ctx.resources.displayMetrics.density * scale * specInfo[1].toInt()).toInt()
                    snapshotSpec.height =
                        (ctx.resources.displayMetrics.density * scale * specInfo[2].toInt()).toInt()
                    snapshotSpec.scale = scale
                    var path = ""
                    // Keeps every dash-separated URL part except the last, so "a-b-c" with spec 2
                    // becomes "a-b-2.png".
                    url.split("-").forEachIndexed { index, itemUrl ->
                        if (index != url.split("-").size - 1) {
                            path += "$itemUrl-"
                        }
                    }
                    snapshotSpec.imgUrl = "$path${snapshotSpec.spec}.png"
                }
                break
            }
        }
        return snapshotSpec
    }

    private fun tagSpec(map: HashMap<String, String>, url: String): ImageInfo2 {
        val tagSpec = ImageInfo2()
        tagSpec.imgUrl = url
        val imgStyle = map["data-imgstyle"]
        // Tags read data-imgstyle instead of style; a display value containing "block" gives BLOCK
        // and any other display value gives INLINE.
        if (!imgStyle.isNullOrEmpty()) {
            imgStyle.replace(" ", "").split(";")
                .forEach {
                    when {
                        it.startsWith("width") -> tagSpec.width = parseSize(it)
                        it.startsWith("height") -> tagSpec.height = parseSize(it)
                        it.startsWith("vertical-align") -> tagSpec.vertical = parseSize(it)
                        it.startsWith("display") -> {
                            if (it.contains("block")) {
                                tagSpec.display = DisplayType.BLOCK
                            } else {
                                tagSpec.display = DisplayType.INLINE
                            }
                        }
                    }
                }
        }
        return tagSpec
    }

    private fun chipSpec(
        map: HashMap<String, String>,
        fontSize: Int,
        url: String
    ): ImageInfo2 {
        val chipSpec = ImageInfo2()
        chipSpec.imgUrl = url
        map["coordinate_width"]?.let { size ->
            chipSpec.width = parseSize(size)
        }
        map["coordinate_height"]?.let { size ->
            chipSpec.height = parseSize(size)
        }

        // 图片宽度处理
        val widthScale: Float = when {
            // First shrinks an image wider than fontSize to that width, keeping the aspect ratio.
            // Example: 40x20 with fontSize 20 gives widthScale 0.5 and a size of 20x10.
            chipSpec.width > fontSize -> fontSize.toFloat() / chipSpec.width
            else -> 1f
        }
        chipSpec.width = (chipSpec.width * widthScale).toInt()
        chipSpec.height = (chipSpec.height * widthScale).toInt()

        // 图片高度处理
        val hope = (widthScale * parseSize(map["font_size"] ?: "16")).toInt()
        val heightScale: Float = when {
            hope != 0 && hope > paint.textSize -> paint.textSize / hope.toFloat()
            else -> 1f
        }
        chipSpec.width = (chipSpec.width * heightScale).toInt()
        chipSpec.height = (chipSpec.height * heightScale).toInt()
        return chipSpec
    }

    private fun pickSnapshotSpec(dpi: Int, specs: List<String>): String {
        val sizeArray = mutableListOf<SnapShotSpec>()
        specs.forEach { spec ->
            try {
                spec.split("-").let { specInfo ->
                    sizeArray.add(SnapShotSpec(specInfo[0], specInfo[1].toInt(), spec))
                }
            } catch (e: Exception) {
            }
        }
        if (sizeArray.size > 1) {
            // Sorting by ascending width makes the loop return the smallest entry at least as wide
            // as dpi, or an empty string when none is.
            sizeArray.sortWith(SizeComparator())
        }
        sizeArray.forEach { size ->
            if (dpi <= size.width) {
                return size.spec
            }
        }
        return ""
    }

    /**
     * Maps dpi to a bucket. Example: 400 gives "411" under DPI_HIGHER and "375" otherwise; below
     * 375 the non-DPI_HIGHER result is empty, and from 768 up both give "768".
     */
    private fun pickSizeBucket(dpi: Int): String = when {
        dpi < 375 -> when (snapshotImageSizeStrategy) {
            SnapshotImageSizeStrategy.DPI_HIGHER  -> "375"
            else -> ""
        }
        dpi < 411 -> when (snapshotImageSizeStrategy) {
            SnapshotImageSizeStrategy.DPI_HIGHER -> "411"
            else -> "375"
        }
        dpi < 534 -> when (snapshotImageSizeStrategy) {
            SnapshotImageSizeStrategy.DPI_HIGHER -> "534"
            else -> "411"
        }
        dpi < 768 -> when (snapshotImageSizeStrategy) {
            SnapshotImageSizeStrategy.DPI_HIGHER -> "768"
            else -> "534"
        }
        else -> "768"
    }

    /**
     * 将尺寸字符串转化为px
     */
    fun parseSize(sizeString: String): Int {
        return toPixels(ctx, paint, sizeString)
    }

    /**
     * These three checks and the one inside toPixels decide which unit parser toPixels uses.
     */
    private fun isRatio(str: String): Boolean = str.contains("")
    private fun isPercent(str: String): Boolean = str.contains("%")
    private fun ceilDp(str: String): Boolean = str.contains("")

    private fun parseRatioText(context: Context, paint: Paint, str: String): Float {
        // Since the size is multiplied by singleCharHeight and then by this factor, the result
        // equals size times doubleCharHeight. Example: size 2, heights 20 and 22 give 44.
        val factor = doubleCharHeight.toFloat() / singleCharHeight.toFloat()
        return when {
            str.contains("".toRegex()) -> {
                val size = str.substring(0, str.length - 2).toFloat()
                size * singleCharHeight * factor
            }
            else -> {
                val start = str.indexOf(":")
                val end = str.indexOf("")
                if (start < 0 || end < 0 || start >= str.length || end >= str.length) {
                    0f
                } else {
                    val size = str.substring(start + 1, end).toFloat()
                    size * singleCharHeight * factor
                }
            }
        }
    }

    private fun ceilDp(context: Context, paint: Paint, str: String): Float {
        val factor = doubleCharHeight.toFloat() / singleCharHeight.toFloat()
        var value = 0f
        if(str.contains("".toRegex())) {
            // Halves the size and takes 80 percent before rounding up. Example: 3 with heights 20
            // and 22 gives 1.5*22 = 33, then 26.4, then 27. An unmatched string stays 0.
            val size = str.substring(0, str.length - 2).toFloat() / 2f
            value = size * singleCharHeight * factor
            value *= 0.80f
        } else {
            val start = str.indexOf(":")
            val end = str.indexOf("")
            if (start < 0 || end < 0 || start >= str.length || end >= str.length) {
            } else {
                val size = str.substring(start + 1, end).toFloat() / 2f
                value = size * singleCharHeight * factor
                value *= 0.80f
            }
        }
        return Math.ceil(value.toDouble()).toFloat()
    }

    /**
     * Pulls the number out the same way parsePixels does, but treats it as dp and returns 0 when
     * the colon or the marker is missing.
     */
    private fun parseMsp(context: Context, str: String): Float {
        return when {
            str.contains("".toRegex()) -> {
                val dp = str.substring(0, str.length - 2)
                parseDp(context, dp)
            }
            else -> {
                val start = str.indexOf(":")
                val end = str.indexOf("")
                if (start < 0 || end < 0 || start >= str.length || end >= str.length) {
                    0f
                } else {
                    val dp = str.substring(start + 1, end)
                    parseDp(context, dp)
                }
            }
        }
    }

    private fun parseDp(context: Context, dp: String): Float {
        return LatexConfigUtils.dpToPxInt(context, dp.toFloat()).toFloat()
    }

    private fun toPixels(context: Context, paint: Paint, str: String): Int {
        // The first matching check wins, so the order decides the unit. A percent value ignores
        // its number and gives twice the text size: "50%" at textSize 16 gives 32. Anything else
        // is read as plain dp.
        val result = when {
            isRatio(str) -> parseRatioText(context, paint, str)
            isPercent(str) -> paint.textSize * 2
            ceilDp(str) -> ceilDp(context, paint, str)
            str.contains("") -> parseMsp(context, str)
            else -> parseDp(context, str)
        }

        // Truncates toward zero, so 26.9 becomes 26.
        return result.toInt()
    }

    /**
     * Returns -1 when no text-indent is present; if several appear, the last one wins.
     */
    fun parseTextIndent(divStyle: String): Int {
        var padding = -1
        divStyle.replace(" ", "").split(";")
            .forEach {
                if (it.startsWith("text-indent")) {
                    padding = parseSize(it)
                }
            }
        return padding
    }

    class SizeComparator : Comparator<SnapShotSpec> {

        /**
         * Orders entries by ascending width only, so entries with equal widths compare as equal.
         */
        override fun compare(size1: SnapShotSpec, size2: SnapShotSpec): Int {
            return size1.width.compareTo(size2.width)
        }
    }

    companion object
}
