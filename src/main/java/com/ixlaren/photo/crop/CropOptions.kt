package com.ixlaren.photo.crop

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.util.TypedValue

/**
 * Plain mutable holder with no validation on assignment; call validate() before use. The dp
 * defaults are turned into pixels once, at construction, from Resources.getSystem() display
 * metrics rather than from any Context.
 */
class CropOptions {

    // region: Fields and Editable Parameters.
    /**
     * The thickness of the border. (DP) default: 3dp
     */
    var borderThickness: Float =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics
        )

    /**
     * The radius of the touchable area around the handle. (DP) default: 54dp
     */
    var touchRadius: Float =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 54f, Resources.getSystem().displayMetrics
        )

    /**
     * Defaults to 20dp in pixels. validate() requires it to be non-negative and does the same for
     * touchRadius.
     */
    var touchBorderRadius: Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics
    )

    /**
     * The scale type of the cropping image.<br></br>
     * default: FIT_CENTER
     */
    var scaleType: CropImageView.ScaleType =
        CropImageView.ScaleType.FIT_CENTER

    /**
     * If to show the crop overlay UI what contains the crop window UI surrounded by background over
     * the cropping image.<br></br>
     * default: true
     */
    var showCropOverlay: Boolean =
        true

    /**
     * The initial crop window padding from image borders in percentage of the cropping image
     * dimensions. (0.1 = 10%)
     */
    var initialCropHorizontalPadding: Float =
        0.1f

    /**
     * The initial crop window padding from image borders in percentage of the cropping image
     * dimensions.
     */
    var initialCropVerticalPadding: Float =
        0f

    /**
     * The thickness of the guidelines lines. (DP) default: 3dp
     */
    var lineThickness: Float =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics
        )

    /**
     * Colors are parsed once from #AARRGGBB strings, where the first byte is alpha. Changing a
     * default here affects every new instance.
     */
    var guidelineColor: Int =
        Color.parseColor("#80ffffff")

    var shadowColor: Int =
        Color.parseColor("#1fffffff")

    var overlayColor: Int =
        Color.parseColor("#1f000000")

    var backgroundColor: Int =
        Color.parseColor("#4D161823")

    /**
     * The minimum width in pixels that the crop window can go. default: 0, no minimum.
     */
    var minCropWindowWidth: Int = 0

    /**
     * The minimum height in pixels that the crop window can go. default: 0, no minimum
     */
    var minCropWindowHeight: Int = 0

    /**
     * The mininum width in pixels that the cropping image result will be (when crop selection used
     * and saved).<br></br>
     * default: 40
     */
    var minCropResultWidth: Int =
        40

    /**
     * The mininum height in pixels that the cropping image result will be (when crop selection used
     * and saved).<br></br>
     * see [CropOptions.minCropResultWidth] details<br></br>
     * default: 0, no minimum
     */
    var minCropResultHeight: Int = 0

    /**
     * The maximum width in pixels that the cropping image result will be (when crop selection used
     * and saved).<br></br>
     * see [CropOptions.minCropResultWidth] details<br></br>
     * default: 99999, very large
     */
    var maxCropResultWidth =
        99999

    /**
     * The maximum height in pixels that the cropping image result will be (when crop selection used
     * and saved).<br></br>
     * see [CropOptions.minCropResultWidth] details<br></br>
     * default: 99999, very large
     */
    var maxCropResultHeight:
                Int =
        99999

    /**
     * The output uri to save the cropped bitmap to. Default: Uri.EMPTY
     */
    var outputUri: Uri = Uri.EMPTY

    /**
     * the compression format to use when writting the image. default: JPEG
     */
    var outputCompressFormat: Bitmap.CompressFormat =
        Bitmap.CompressFormat.JPEG

    /**
     * the quality (if applicable) to use when writing the cropped image. default: 90
     */
    var outputCompressQuality: Int = 90

    /**
     * the size to resize the cropped image to. Default: 0
     */
    var requestedWidth: Int = 0

    var requestedHeight: Int = 0

    /**
     * see [CropImageView.RequestSizeOptions]<br></br>
     * Default: NONE
     */
    var requestedSizeOptions:
                CropImageView.RequestSizeOptions =
        CropImageView.RequestSizeOptions.NONE

    /**
     * if to flip the image horizontally when rotating and drawing bitmap.
     */
    var flipHorizontally = false


    /**
     * The initial crop window rectangle to set
     */
    var initialCropWindowRect: Rect? = null


    var initialRotation: Int = -1

    /**
     * is to enable auto-zoom functionality when cropping rectangle exists and is touching window
     * sides.
     */
    var autoZoomEnabled: Boolean = true

    /**
     * if auto-zoom functionality is enabled to show the progress bar while loading images.
     */
    var showProgressBar: Boolean = true

    /**
     * is multi-touch enabled on the crop image view to pitch-zoom on images
     */
    var multiTouchEnabled: Boolean = false

    /**
     * Must stay within 0..360 inclusive, or validate() throws.
     */
    var rotationDegrees: Int = 90

    /**
     * The title to display in the crop activity if defined
     */
    var activityTitle: CharSequence? = null

    /**
     * The menu item icon color for activity crop menu.
     */
    var cropMenuIconColor: Int = 0

    /**
     * is counter rotation (counter clockwise) enabled
     */
    var allowCounterRotation: Boolean = false

    // endregion

    /**
     * Validate the input parameters are correct and throw illegal argument exception if not.
     */
    fun validate() {
        // Written as !(x >= 0) so that NaN is rejected too, since every comparison with NaN is
        // false. Zero passes.
        if (!(touchRadius >= 0)) {
            throw IllegalArgumentException(
                "Cannot set touch radius value to a number <= 0 "
            )
        }
        if (!(touchBorderRadius >= 0)) {
            throw IllegalArgumentException(
                "Cannot set touch border radius value to a number <= 0 "
            )
        }
        // Padding is a fraction of the image taken from each side, so it must stay below 0.5 to
        // leave a window. For example, 0.1 leaves the middle 80% of the width.
        if (initialCropHorizontalPadding < 0 || initialCropHorizontalPadding >= 0.5) {
            throw IllegalArgumentException("Cannot set initial crop horizon window padding value to a number < 0 or >= 0.5")
        }
        if (initialCropVerticalPadding < 0 || initialCropVerticalPadding >= 0.5) {
            throw IllegalArgumentException("Cannot set initial crop vertical window padding value to a number < 0 or >= 0.5")
        }
        // Uses the same NaN-rejecting form as the touch radius checks.
        if (!(lineThickness >= 0)) {
            throw IllegalArgumentException(
                "Cannot set line thickness value to a number less than 0."
            )
        }
        if (minCropWindowHeight < 0) {
            throw IllegalArgumentException(
                "Cannot set min crop window height value to a number < 0 "
            )
        }

        if (minCropResultWidth < 0) {
            throw IllegalArgumentException(
                "Cannot set min crop result width value to a number < 0 "
            )
        }
        if (minCropResultHeight < 0) {
            throw IllegalArgumentException(
                "Cannot set min crop result height value to a number < 0 "
            )
        }
        // Equal min and max are allowed and fix the result width to one value. The height check
        // below follows the same rule.
        if (maxCropResultWidth < minCropResultWidth) {
            throw IllegalArgumentException(
                "Cannot set max crop result width to smaller value than min crop result width"
            )
        }
        if (maxCropResultHeight < minCropResultHeight) {
            throw IllegalArgumentException(
                "Cannot set max crop result height to smaller value than min crop result height"
            )
        }

        if (requestedWidth < 0) {
            throw IllegalArgumentException(
                "Cannot set request width value to a number < 0 "
            )
        }

        if (requestedHeight < 0) {
            throw IllegalArgumentException(
                "Cannot set request height value to a number < 0 "
            )
        }
        // Both ends are inclusive, so 0 and 360 are both accepted.
        if (rotationDegrees < 0 || rotationDegrees > 360) {
            throw IllegalArgumentException(
                "Cannot set rotation degrees value to a number < 0 or > 360"
            )
        }
    }

}
