/*
 * Works out the size a video view should take from the parent's measure specs and the stored video
 * size, rotation and scale type. Setters only store values; measure reads them on each call and
 * returns a two-element array of width then height. Until a video size is set, the
 * aspect-preserving modes keep the size derived from the specs.
 */
package com.bytedance.edu.tutor.player.h.b

import android.view.View
import android.view.View.MeasureSpec
import com.bytedance.edu.tutor.player.VideoViewScaleType

class ScaleMeasurer : RenderViewMeasurer {
    private var videoWidth = 0
    private var videoHeight = 0
    private var rotation = 0
    private var scaleType: VideoViewScaleType = VideoViewScaleType.SCREEN_SCALE_DEFAULT

    override fun setVideoSize(width: Int, height: Int) {
        videoWidth = width
        videoHeight = height
    }

    override fun setRotation(rotation: Int) {
        this.rotation = rotation
    }

    override fun setScaleType(scaleType: VideoViewScaleType) {
        this.scaleType = scaleType
    }

    override fun measure(widthMeasureSpec: Int, heightMeasureSpec: Int): IntArray {
        var setWidthSpec = widthMeasureSpec
        var setHeightSpec = heightMeasureSpec

        // Swaps the two specs without a temporary for 90 and 270 degrees, so the video is fitted
        // with the parent's sides exchanged: with specs A and B, the width spec becomes A+B and
        // then B, and the height spec becomes A. Other angles, 180 included, leave the specs
        // unchanged.
        if (rotation == 90 || rotation == 270) {
            setWidthSpec = widthMeasureSpec + heightMeasureSpec
            setHeightSpec = setWidthSpec - heightMeasureSpec
            setWidthSpec -= setHeightSpec
        }
        // getDefaultSize gives the spec size under EXACTLY or AT_MOST and the video size under
        // UNSPECIFIED.
        var width = View.getDefaultSize(videoWidth, setWidthSpec)
        var height = View.getDefaultSize(videoHeight, setHeightSpec)
        when (scaleType) {
            VideoViewScaleType.SCREEN_SCALE_16_9 -> {
                // Integer division truncates before multiplying: a width of 1080 gives 1080/16 =
                // 67, times 9 = 603 as the capped height.
                if (height > width / 16 * 9) {
                    height = width / 16 * 9
                } else {
                    width = height / 9 * 16
                }
            }
            VideoViewScaleType.SCREEN_SCALE_4_3 -> {
                if (height > width / 4 * 3) {
                    height = width / 4 * 3
                } else {
                    width = height / 3 * 4
                }
            }
            VideoViewScaleType.SCREEN_SCALE_ORIGINAL -> {
                // Ignores the specs entirely; with no video size set this returns 0 by 0.
                width = videoWidth
                height = videoHeight
            }
            VideoViewScaleType.SCREEN_SCALE_CENTER_CROP -> {
                if (videoWidth > 0 && videoHeight > 0) {
                    // Scales up to cover the box: for a 1080 by 1920 box and a 1920 by 1080 video,
                    // 1920*1920 exceeds 1080*1080, so width becomes 1920*1920/1080 = 3413 while
                    // height stays 1920.
                    if (videoWidth * height > width * videoHeight) {
                        width = height * videoWidth / videoHeight
                    } else {
                        height = width * videoHeight / videoWidth
                    }
                }
            }
            VideoViewScaleType.SCREEN_SCALE_MATCH_PARENT -> {
            }
            else -> {
                if (videoWidth > 0 && videoHeight > 0) {
                    val widthSpecMode = MeasureSpec.getMode(setWidthSpec)
                    val widthSpecSize = MeasureSpec.getSize(setWidthSpec)
                    val heightSpecMode = MeasureSpec.getMode(setHeightSpec)
                    val heightSpecSize = MeasureSpec.getSize(setHeightSpec)

                    if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                        width = widthSpecSize
                        height = heightSpecSize

                        // Compares aspect ratios by cross-multiplying; for a 1080 by 1920 box and
                        // a 1920 by 1080 video the second branch sets height to 1080*1080/1920 =
                        // 607.
                        if (videoWidth * height < width * videoHeight) {
                            width = height * videoWidth / videoHeight
                        } else if (videoWidth * height > width * videoHeight) {
                            height = width * videoHeight / videoWidth
                        }
                    } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                        width = widthSpecSize
                        height = width * videoHeight / videoWidth

                        if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                            height = heightSpecSize
                        }
                    } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                        height = heightSpecSize
                        width = height * videoWidth / videoHeight

                        if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                            width = widthSpecSize
                        }
                    } else {
                        // With no exact side, starts from the video size and shrinks it to each
                        // AT_MOST bound in turn, height first, keeping the ratio.
                        width = videoWidth
                        height = videoHeight

                        if (heightSpecMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
                            height = heightSpecSize
                            width = height * videoWidth / videoHeight
                        }

                        if (widthSpecMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
                            width = widthSpecSize
                            height = width * videoHeight / videoWidth
                        }
                    }
                }
            }
        }
        return intArrayOf(width, height)
    }
}
