/*
 * Maps TutorButtonStyle and TutorButtonSize values to button colors, style bundles and dimension
 * objects. Color sets are lazy: each is built once on first request, and that same instance is
 * then handed to every caller. Each build*Style call instead returns a new ButtonStyleBundle.
 * Dimension objects are created eagerly when the object initializes and resolve pixels per call
 * with the caller's Context. Translucent variants come from withDisabledAlpha, and stateIndex
 * comes from getBlendedColor, which reads resources through AppContext.getContext().
 */
package com.edu.tutor.guix.button

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.bytedance.edu.tutor.graphics.ColorValue
import com.bytedance.edu.tutor.tools.AppContext
import com.edu.tutor.guix.style.ColorResolver
import com.edu.tutor.guix.style.UiUtils

/**
 * Tutor按钮主题
 */
object ButtonThemes2 {

    /**
     * JvmName gives this function a JVM name distinct from the private getter generated for the
     * delegated mainColorSet property, which would otherwise share the signature
     * getMainColorSet(). The four getters below follow the same pattern for their own properties.
     */
    @JvmName("resolveMainColorSet")
    private fun getMainColorSet(): ButtonColorSet2 {
        return mainColorSet
    }

    @JvmName("resolveSecondaryColorSet")
    private fun getSecondaryColorSet(): ButtonColorSet2 {
        return secondaryColorSet
    }

    @JvmName("resolveWarningColorSet")
    private fun getWarningColorSet(): ButtonColorSet2 {
        return warningColorSet
    }

    @JvmName("resolveGrayColorSet")
    private fun getGrayColorSet(): ButtonColorSet2 {
        return grayColorSet
    }

    @JvmName("resolveLineColorSet")
    private fun getLineColorSet(): ButtonColorSet2 {
        return lineColorSet
    }

    /**
     * 构建main风格
     */
    fun buildMainStyle(): ButtonStyleBundle {
        // Each call returns a new bundle, so a caller may mutate it without affecting other
        // buttons. Only colors are set here, so sizes keep the ButtonLayoutParams defaults of
        // Int.MAX_VALUE limits and a 0 stroke.
        return ButtonStyleBundle().apply {
            colors.centerColor = ColorResolver.resolveColor(R.color.t_b)
            colors.endColor = ColorResolver.resolveColor(R.color.r_b)
            // The stroke, disabled-stroke and shadow colors share t_b's RGB at alpha 102, while
            // fill, text and icon use the color as resolved.
            colors.strokeColor = ColorResolver.resolveColor(R.color.t_b).withDisabledAlpha()
            colors.textColor = ColorResolver.resolveColor(R.color.t_b)
            colors.iconColor = ColorResolver.resolveColor(R.color.t_b)
            colors.disabledColor = ColorResolver.resolveColor(R.color.r_b)
            colors.pressedColor = ColorResolver.resolveColor(R.color.r_b)
            // Index 0 selects fraction wt in getBlendedColor; Main and Warning pass 0, while
            // Secondary, Line and Gray pass 1, which selects wu.
            colors.stateIndex = getBlendedColor(0)
            colors.disabledStrokeColor = ColorResolver.resolveColor(R.color.t_b).withDisabledAlpha()
            colors.shadowColor = ColorResolver.resolveColor(R.color.t_b).withDisabledAlpha()
        }
    }

    /**
     * 构建secondary风格
     */
    fun buildSecondaryStyle(): ButtonStyleBundle {
        return ButtonStyleBundle().apply {
            // Secondary and Line set a 1dp stroke converted to float pixels; Main, Gray and
            // Warning leave strokeWidth at 0.
            sizes.strokeWidth = UiUtils.dpToPxFloat(1)
            // minHeight, maxWidth and maxHeight receive resolved color ints from t_c and r_c, the
            // last at alpha 102. minWidth cannot be assigned and keeps Int.MAX_VALUE.
            sizes.minHeight = ColorResolver.resolveColor(R.color.t_c)
            sizes.maxWidth = ColorResolver.resolveColor(R.color.r_c)
            sizes.maxHeight = ColorResolver.resolveColor(R.color.t_c).withDisabledAlpha()
            colors.centerColor = ColorResolver.resolveColor(R.color.t_c)
            colors.endColor = ColorResolver.resolveColor(R.color.r_c)
            colors.strokeColor = ColorResolver.resolveColor(R.color.t_c).withDisabledAlpha()
            colors.textColor = ColorResolver.resolveColor(R.color.t_c)
            colors.iconColor = ColorResolver.resolveColor(R.color.t_c)
            colors.disabledColor = ColorResolver.resolveColor(R.color.r_c)
            colors.pressedColor = ColorResolver.resolveColor(R.color.r_c)
            colors.stateIndex = getBlendedColor(1)
            colors.disabledStrokeColor = ColorResolver.resolveColor(R.color.t_c).withDisabledAlpha()
            colors.shadowColor = ColorResolver.resolveColor(R.color.t_c).withDisabledAlpha()
        }
    }

    /**
     * 构建line风格
     */
    fun buildLineStyle(): ButtonStyleBundle {
        return ButtonStyleBundle().apply {
            // Line fills its size fields from r_a and its colors from k_w and r_h, following the
            // same slot pattern as Secondary.
            sizes.strokeWidth = UiUtils.dpToPxFloat(1)
            sizes.minHeight = ColorResolver.resolveColor(R.color.r_a)
            sizes.maxWidth = ColorResolver.resolveColor(R.color.r_a)
            sizes.maxHeight = ColorResolver.resolveColor(R.color.r_a).withDisabledAlpha()
            colors.centerColor = ColorResolver.resolveColor(R.color.k_w)
            colors.endColor = ColorResolver.resolveColor(R.color.r_h)
            colors.strokeColor = ColorResolver.resolveColor(R.color.k_w).withDisabledAlpha()
            colors.textColor = ColorResolver.resolveColor(R.color.k_w)
            colors.iconColor = ColorResolver.resolveColor(R.color.k_w)
            colors.disabledColor = ColorResolver.resolveColor(R.color.r_h)
            colors.pressedColor = ColorResolver.resolveColor(R.color.r_h)
            colors.stateIndex = getBlendedColor(1)
            colors.disabledStrokeColor = ColorResolver.resolveColor(R.color.k_w).withDisabledAlpha()
            colors.shadowColor = ColorResolver.resolveColor(R.color.k_w).withDisabledAlpha()
        }
    }

    /**
     * 构建gray风格
     */
    fun buildGrayStyle(): ButtonStyleBundle {
        return ButtonStyleBundle().apply {
            // Gray repeats Main's slot pattern with t_e and r_e, but uses blend index 1.
            colors.centerColor = ColorResolver.resolveColor(R.color.t_e)
            colors.endColor = ColorResolver.resolveColor(R.color.r_e)
            colors.strokeColor = ColorResolver.resolveColor(R.color.t_e).withDisabledAlpha()
            colors.textColor = ColorResolver.resolveColor(R.color.t_e)
            colors.iconColor = ColorResolver.resolveColor(R.color.t_e)
            colors.disabledColor = ColorResolver.resolveColor(R.color.r_e)
            colors.pressedColor = ColorResolver.resolveColor(R.color.r_e)
            colors.stateIndex = getBlendedColor(1)
            colors.disabledStrokeColor = ColorResolver.resolveColor(R.color.t_e).withDisabledAlpha()
            colors.shadowColor = ColorResolver.resolveColor(R.color.t_e).withDisabledAlpha()
        }
    }

    /**
     * 构建warning风格
     */
    fun buildWarningStyle(): ButtonStyleBundle {
        return ButtonStyleBundle().apply {
            // Warning repeats Main's slot pattern with t_k and r_k, including blend index 0.
            colors.centerColor = ColorResolver.resolveColor(R.color.t_k)
            colors.endColor = ColorResolver.resolveColor(R.color.r_k)
            colors.strokeColor = ColorResolver.resolveColor(R.color.t_k).withDisabledAlpha()
            colors.textColor = ColorResolver.resolveColor(R.color.t_k)
            colors.iconColor = ColorResolver.resolveColor(R.color.t_k)
            colors.disabledColor = ColorResolver.resolveColor(R.color.r_k)
            colors.pressedColor = ColorResolver.resolveColor(R.color.r_k)
            colors.stateIndex = getBlendedColor(0)
            colors.disabledStrokeColor = ColorResolver.resolveColor(R.color.t_k).withDisabledAlpha()
            colors.shadowColor = ColorResolver.resolveColor(R.color.t_k).withDisabledAlpha()
        }
    }

    /**
     * 按钮内容间距
     */
    fun getButtonSpacing(context: Context, btnSize: TutorButtonSize, hasLeadingIcon: Boolean): Int {
        // With a leading icon this returns the icon size, otherwise the corner radius, both
        // rounded pixels from the ButtonDimens chosen for btnSize. For Small, that means
        // ButtonDimensPrimaryCompat's s15 or s1.
        val dimens = getDimens(btnSize)
        return if (hasLeadingIcon) dimens.getIconSize(context) else dimens.getCornerRadius(context)
    }

    /**
     * 按钮图标间距
     */
    fun getIconGap(btnSize: TutorButtonSize, hasIcon: Boolean): Int {
        // The inner return exits the function, so hasIcon = true yields 0. With no icon, Extreme
        // gets dpToPx(4) and every other size gets dpToPx(2).
        return if (hasIcon) return 0 else UiUtils.dpToPx(if (btnSize == TutorButtonSize.Extreme) 4 else 2)
    }

    /**
     * 取按钮颜色
     */
    fun getColorSet(btnStyle: TutorButtonStyle) = when (btnStyle) {
        // The when has no else branch, so it must cover every TutorButtonStyle, and a new style
        // needs a branch here and in getStyle. The result is a shared lazy instance, so mutating
        // its fields changes what every later caller receives.
        TutorButtonStyle.Main -> getMainColorSet()
        TutorButtonStyle.Secondary -> getSecondaryColorSet()
        TutorButtonStyle.Warning -> getWarningColorSet()
        TutorButtonStyle.Gray -> getGrayColorSet()
        TutorButtonStyle.Line -> getLineColorSet()
    }

    /**
     * 取按钮样式
     */
    fun getStyle(btnStyle: TutorButtonStyle) = when (btnStyle) {
        // Unlike getColorSet, this builds a new bundle on every call.
        TutorButtonStyle.Main -> buildMainStyle()
        TutorButtonStyle.Secondary -> buildSecondaryStyle()
        TutorButtonStyle.Gray -> buildGrayStyle()
        TutorButtonStyle.Line -> buildLineStyle()
        TutorButtonStyle.Warning -> buildWarningStyle()
    }

    /**
     * 取按钮尺寸
     */
    fun getDimens(btnSize: TutorButtonSize) = when (btnSize) {
        // Returns instances shared by all callers; Small and Tiny map to ButtonDimensPrimaryCompat
        // and ButtonDimensSecondaryCompat.
        TutorButtonSize.Extreme -> extremeDimens
        TutorButtonSize.Large -> largeDimens
        TutorButtonSize.Medium -> mediumDimens
        TutorButtonSize.Small -> smallDimens
        TutorButtonSize.Mini -> miniDimens
        TutorButtonSize.Tiny -> tinyDimens
    }

    /**
     * 按钮主色
     */
    private val mainColorSet: ButtonColorSet2 by lazy {
        // ButtonColorSet2's field initializers resolve k_w first, and apply then overwrites all
        // three fields, so the final values depend only on these lines.
        ButtonColorSet2().apply {
            backgroundColor = ColorResolver.resolveColor(R.color.k_w)
            borderColor = ColorResolver.resolveColor(R.color.k_w)
            // Text takes the same RGB as the background, at alpha 102.
            textColor = ColorResolver.resolveColor(R.color.k_w).withDisabledAlpha()
        }
    }

    /**
     * 按钮辅色
     */
    private val secondaryColorSet: ButtonColorSet2 by lazy {
        ButtonColorSet2().apply {
            // The secondary, gray and line sets resolve one numeric color id for all three fields;
            // only the text copy is made translucent.
            backgroundColor = ColorResolver.resolveColor(2131099863)
            borderColor = ColorResolver.resolveColor(2131099863)
            textColor = ColorResolver.resolveColor(2131099863).withDisabledAlpha()
        }
    }

    /**
     * 按钮警告色
     */
    private val warningColorSet: ButtonColorSet2 by lazy {
        ButtonColorSet2().apply {
            // Resolves the same colors as the main set but is a separate lazy instance, so
            // changing one does not affect the other.
            backgroundColor = ColorResolver.resolveColor(R.color.k_w)
            borderColor = ColorResolver.resolveColor(R.color.k_w)
            textColor = ColorResolver.resolveColor(R.color.k_w).withDisabledAlpha()
        }
    }

    /**
     * 按钮灰色
     */
    private val grayColorSet: ButtonColorSet2 by lazy {
        ButtonColorSet2().apply {
            backgroundColor = ColorResolver.resolveColor(2131099863)
            borderColor = ColorResolver.resolveColor(2131099863)
            textColor = ColorResolver.resolveColor(2131099863).withDisabledAlpha()
        }
    }

    /**
     * 按钮线色
     */
    private val lineColorSet: ButtonColorSet2 by lazy {
        ButtonColorSet2().apply {
            backgroundColor = ColorResolver.resolveColor(2131099863)
            borderColor = ColorResolver.resolveColor(2131099863)
            textColor = ColorResolver.resolveColor(2131099863).withDisabledAlpha()
        }
    }

    /**
     * These are created when ButtonThemes2 initializes and hold only resource ids, which are
     * resolved against the caller's Context at each call.
     */
    private val extremeDimens: ButtonDimens = ExtremeLargeButtonTokensAlt()
    private val largeDimens: ButtonDimens = LargeButtonTokensAlt()
    private val mediumDimens: ButtonDimens = MediumButtonTokensAlt()
    private val smallDimens: ButtonDimens = ButtonDimensPrimaryCompat()
    private val miniDimens: ButtonDimens = MiniButtonTokensAlt()
    private val tinyDimens: ButtonDimens = ButtonDimensSecondaryCompat()

    /**
     * 保留RGB，透明度固定为102
     */
    fun Int.withDisabledAlpha(): Int {
        // Keeps RGB and replaces alpha: for example, 0xFF3366CC becomes 0x663366CC, since 102 is
        // 0x66, about 40% opaque. As a member extension it is callable only inside ButtonThemes2
        // or within with(ButtonThemes2).
        return Color.argb(102, Color.red(this), Color.green(this), Color.blue(this))
    }

    /**
     * Builds the stateIndex color by combining color t_j with an alpha fraction chosen by index.
     */
    fun getBlendedColor(index: Int): Int {
        val cons = AppContext.getContext()
        val color = ContextCompat.getColor(cons, R.color.t_j)
        // Index 0 selects wt, 1 selects wu, and any other value, such as 2 or -1, selects wv.
        // getFraction with base and pbase of 1 returns the fraction unscaled.
        val colorRatio = when (index) {
            0 -> AppContext.getContext().resources.getFraction(R.fraction.wt, 1, 1)
            1 -> AppContext.getContext().resources.getFraction(R.fraction.wu, 1, 1)
            else -> AppContext.getContext().resources.getFraction(R.fraction.wv, 1, 1)
        }
        // If ColorValue reports the alpha-adjusted color as invalid, the result falls back to 0,
        // which is fully transparent.
        return ColorValue.ofInt(color).withAlpha(colorRatio).takeIf { it.isValid }?.toColorInt() ?: 0
    }
}
