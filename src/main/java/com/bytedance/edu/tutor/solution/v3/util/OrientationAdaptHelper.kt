/*
 * Computes offsets, margins and text widths that keep content in a fixed-width column centred on
 * wide screens, in both orientations. The column is 632dp for the Similar scene and 640dp
 * otherwise. Portrait math uses the smaller screen side and landscape the larger one. Screen size
 * is read from ScreenUtils on every call, and no state is kept between calls.
 */
package com.bytedance.edu.tutor.solution.v3.util

import android.view.View
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.OrientationAdaptVM
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.ScreenUtils
import com.bytedance.edu.tutor.tools.dpToPx
import com.bytedance.edu.tutor.tools.setMargins
import com.ss.android.agilelogger.ALog
import kotlin.math.max
import kotlin.math.min

/**
 * 横竖屏适配工具类
 */
object OrientationAdaptHelper {
    private val TAG = "OrientationAdaptHelper";

    /**
     * The scene picks the column width (Similar 632dp, others 640dp) and whether landscape content
     * gets centred margins and a full-width analysis.
     */
    enum class AdaptScene {
        PhotoSearch,  // 拍搜场景
        Similar,      // 举一反三场景(查)
        WrongBook     // 错题本场景
    }

    fun getLargerScreenSide(): Int {
        return max(ScreenUtils.getScreenHeight(AppContext.context()), ScreenUtils.getScreenWidth(AppContext.context()))
    }

    fun getSmallerScreenSide(): Int {
        return min(ScreenUtils.getScreenHeight(AppContext.context()), ScreenUtils.getScreenWidth(AppContext.context()))
    }

    /**
     * 判断是否需要居中的差值
     */
    fun getCenteredOffset(orientation: OrientationAdaptVM.Orientation, defaultOffset: Int = 0): Int {
        // Only Vertical screens at least 640dp wide add a centring offset. At density 2, a smaller
        // side of 1600px gives (1600-1280)/2 = 160 plus defaultOffset.
        if(orientation == OrientationAdaptVM.Orientation.Vertical) {
            val smallerSide = getSmallerScreenSide()

            if(smallerSide >= 640.dpToPx()) {
                return defaultOffset + ((smallerSide - 640.dpToPx()) / 2)
            }
        }
        return defaultOffset;
    }

    /**
     * Uses a 632dp column for every scene; Vertical measures the smaller side, other orientations
     * the larger.
     */
    fun getContentOffset(orientation: OrientationAdaptVM.Orientation, defaultOffset: Int = 0): Int {
        val realSideForCalculateContentOffset = if(orientation == OrientationAdaptVM.Orientation.Vertical) {
            getSmallerScreenSide()
        }else {
            getLargerScreenSide()
        }

        if(realSideForCalculateContentOffset >= 632.dpToPx()) {
            return defaultOffset + ((realSideForCalculateContentOffset - 632.dpToPx()) / 2)
        }

        return defaultOffset
    }

    /**
     * Sets only left and right to 0, passing null for top and bottom.
     */
    private fun clearViewMargins(contentViewList: List<View?>) {
        contentViewList.forEach { view ->
            view?.let { it.setMargins(0, null, 0, null) }
        }
    }

    /**
     * 给视图设置居中的 Margin
     */
    private fun applyCenteredMargins(contentViewList: List<View?>, screenSide: Int, adaptScene: AdaptScene) {
        // The negative left and right margins widen each view past its parent by offset per side.
        // If screenSide is below the column width, offset is negative and the margins become
        // insets. For example, 1200px at density 2 gives offset -40, so the margins are +40.
        val offset = if(adaptScene == AdaptScene.Similar) {
            (screenSide - 632.dpToPx()) / 2
        }else {
            (screenSide - 640.dpToPx()) / 2
        }
        contentViewList.forEach { view ->
            view?.let { it.setMargins(-offset, null, -offset, null) }
        }
    }

    /**
     * 预处理 content 的 margin, 做到 content 居中，背景铺满的适配效果
     */
    fun adaptViewsToOrientation(orientation: OrientationAdaptVM.Orientation, contentViewList: List<View?>, adaptScene: AdaptScene = AdaptScene.PhotoSearch) {
        // In portrait, margins are cleared when the smaller side is narrower than the scene's
        // column, and centred otherwise.
        if(orientation == OrientationAdaptVM.Orientation.Vertical) {
            val smallerSide = getSmallerScreenSide()

            if(adaptScene == AdaptScene.Similar) {
                if(smallerSide < 632.dpToPx()) {
                    clearViewMargins(contentViewList)
                }else {
                    applyCenteredMargins(contentViewList, smallerSide, adaptScene)
                }
            }else {
                if(smallerSide < 640.dpToPx()) {
                    clearViewMargins(contentViewList)
                }else {
                    applyCenteredMargins(contentViewList, smallerSide, adaptScene)
                }
            }
        }else {
            // In landscape, WrongBook and Similar always get centred margins with no width check;
            // PhotoSearch has its margins cleared.
            if(adaptScene == AdaptScene.WrongBook || adaptScene == AdaptScene.Similar) {
                applyCenteredMargins(contentViewList, getLargerScreenSide(), adaptScene)
            }else {
                clearViewMargins(contentViewList)
            }
        }
    }

    /**
     * 获取当前屏幕状态下，解析排版的宽度
     */
    fun getAnalysisDisplayWidth(isLandscape: Boolean, adaptScene: AdaptScene): Int {
        // 参考表现内容的固定宽度。Similar 场景是 632dp, 其余是 640dp
        val fixedWidth = if (adaptScene == AdaptScene.Similar) 632.dpToPx() else 640.dpToPx()
        // defaultValue is the total side gutter subtracted when the screen is narrower than the
        // column.
        val defaultValue = if (adaptScene == AdaptScene.Similar) 32.dpToPx() else 40.dpToPx()

        // Landscape PhotoSearch takes half the larger side: at density 2, 2400px gives 1200-80 =
        // 1120px.
        val realWidth = if (isLandscape) {
            val largerSide = getLargerScreenSide()
            if (adaptScene == AdaptScene.WrongBook || adaptScene == AdaptScene.Similar) {
                if (largerSide >= fixedWidth) {
                    600.dpToPx()
                } else {
                    largerSide - defaultValue
                }
            } else {
                largerSide / 2 - defaultValue
            }
        } else {
            val smallerSide = getSmallerScreenSide()
            // In portrait, a 1000px smaller side at density 2 is below 1280px, so the width is
            // 1000-80 = 920px; wider screens get 600dp.
            if (smallerSide >= fixedWidth) {
                600.dpToPx() // 屏幕足够宽时，解析固定宽度为 600
            } else {
                smallerSide - defaultValue
            }
        }

        ALog.d(TAG, "getAnalysisDisplayWidth, isLandscape:${isLandscape}, adaptScene:${adaptScene.name}, width:${realWidth}")
        return realWidth
    }

    /**
     * 深度思考的解析宽度，内容撑满可设置的最大宽度，左右共留 70dp
     */
    fun getDeepThinkAnalysisDisplayWidth(isLandscape: Boolean): Int {
        // Despite its name, largerSide holds half the larger side in landscape, or min(smaller
        // side, 640dp) in portrait. At density 2 in portrait, 1600px gives 1280-140 = 1140px.
        val largerSide = if(isLandscape) {
            getLargerScreenSide()/2
        }else {
            val smallerSide = getSmallerScreenSide()
            if(smallerSide < 640.dpToPx()) {
                smallerSide
            }else {
                640.dpToPx()
            }
        }
        val padding = 70.dpToPx()
        val width = largerSide - padding
        ALog.d(TAG, "getDeepThinkAnalysisDisplayWidth, isLandscape:${isLandscape}, width:${width}")
        return width
    }

    /**
     * 拓展讲解 卡片展示的左右padding为20，按照屏幕边界限制卡片宽度
     */
    fun getTutorDisplayWidth(isLandscape: Boolean, scene: AdaptScene): Int {
        // Landscape WrongBook caps the larger side at 640dp; other scenes take half of it.
        // Portrait caps the smaller side at 640dp. 40dp is then subtracted in every case.
        val largerSide = if(isLandscape) {
            if(scene == AdaptScene.WrongBook) {
                // 错题本的拓展讲解是全宽
                getLargerScreenSide().let { if(it < 640.dpToPx()) it else 640.dpToPx() }
            }else {
                getLargerScreenSide()/2
            }
        }else {
            val smallerSide = getSmallerScreenSide()
            if(smallerSide < 640.dpToPx()) {
                smallerSide
            }else {
                640.dpToPx()
            }
        }

        val width = largerSide - 40.dpToPx()
        ALog.d(TAG, "getTutorDisplayWidth, isLandscape:${isLandscape}, width:${width}")
        return width
    }
}
