/*
 * Maps each AIButtonStyle to a shared, lazily built ButtonColorSet and to a freshly built
 * ButtonComponents, and maps each AIButtonSize to one preallocated ButtonSizeSpec. Colors come
 * from ColorResolver resource lookups. Two helpers derive further colors: getStateColor applies an
 * alpha fraction resource to a base overlay color, and getOverlayColor gives any color an alpha of
 * 0x66. The create*Spec builders call both helpers, so they read resources through
 * AppContext.getContext() at call time. Sizes are read back through getSizeDimension, which turns
 * the chosen tokens into pixels using a Context.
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
 * 统一的Button样式和尺寸配置管理
 */
internal object ButtonThemes {
    private val defaultColorValue = -1

    // 统一的主题色配置
    private val mainThemeLazy = lazy {
        ButtonColorSet().apply {
            normalColor = ColorResolver.resolveColor(R.color.ai_brand_main_normal)
            pressedColor = ColorResolver.resolveColor(R.color.ai_brand_main_normal)
            disabledColor = getOverlayColor(ColorResolver.resolveColor(R.color.ai_brand_main_normal))
        }
    }

    private val secondaryThemeLazy = lazy {
        ButtonColorSet().apply {
            normalColor = ColorResolver.resolveColor(R.color.ai_fill_white_normal)
            pressedColor = ColorResolver.resolveColor(R.color.ai_fill_white_normal)
            disabledColor = getOverlayColor(ColorResolver.resolveColor(R.color.ai_fill_white_normal))
        }
    }

    private val warningThemeLazy = lazy {
        ButtonColorSet().apply {
            normalColor = ColorResolver.resolveColor(R.color.ai_brand_main_normal)
            pressedColor = ColorResolver.resolveColor(R.color.ai_brand_main_normal)
            disabledColor = getOverlayColor(ColorResolver.resolveColor(R.color.ai_brand_main_normal))
        }
    }

    private val grayThemeLazy = lazy {
        ButtonColorSet().apply {
            normalColor = ColorResolver.resolveColor(R.color.ai_fill_white_normal)
            pressedColor = ColorResolver.resolveColor(R.color.ai_fill_white_normal)
            disabledColor = getOverlayColor(ColorResolver.resolveColor(R.color.ai_fill_white_normal))
        }
    }

    private val lineThemeLazy = lazy {
        ButtonColorSet().apply {
            normalColor = ColorResolver.resolveColor(R.color.ai_fill_white_normal)
            pressedColor = ColorResolver.resolveColor(R.color.ai_fill_white_normal)
            disabledColor = getOverlayColor(ColorResolver.resolveColor(R.color.ai_fill_white_normal))
        }
    }

    /**
     * Delegating to the Lazy holders means none of the five theme sets is built when the object
     * loads; each set is built on the first request for its style.
     */
    private val mainTheme by mainThemeLazy
    private val secondaryTheme by secondaryThemeLazy
    private val warningTheme by warningThemeLazy
    private val grayTheme by grayThemeLazy
    private val lineTheme by lineThemeLazy

    // 尺寸配置
    private val extremeLargeTokens: ButtonSizeSpec = ExtremeLargeButtonTokens()
    private val largeTokens: ButtonSizeSpec = LargeButtonTokens()
    private val mediumTokens: ButtonSizeSpec = MediumButtonTokens()
    private val smallTokens: ButtonSizeSpec = ButtonDimensPrimary()
    private val miniTokens: ButtonSizeSpec = MiniButtonTokens()
    private val tinyTokens: ButtonSizeSpec = ButtonDimensSecondary()

    // 创建主要样式的组件规范
    fun createMainSpec(): ButtonComponents {
        // Each call returns a new ButtonComponents, so a caller may change it without affecting
        // other buttons; colors are resolved again on every call rather than cached as the themes
        // are, and only the primary group is filled here.
        return ButtonComponents().apply {
            primary.centerColor = ColorResolver.resolveColor(R.color.ai_fill_inverse_high)
            primary.endColor = ColorResolver.resolveColor(R.color.ai_brand_main_pressed)
            primary.strokeColor = getOverlayColor(ColorResolver.resolveColor(R.color.ai_fill_inverse_high))
            primary.textColor = ColorResolver.resolveColor(R.color.ai_fill_inverse_high)
            primary.iconColor = ColorResolver.resolveColor(R.color.ai_fill_inverse_high)
            primary.disabledColor = ColorResolver.resolveColor(R.color.ai_brand_main_pressed)
            primary.pressedColor = ColorResolver.resolveColor(R.color.ai_brand_main_pressed)
            // stateIndex receives the color int from getStateColor(0), which is the alpha_disabled
            // level; a 0 result is the value that ButtonColorSpec.ifStateSet treats as unset.
            primary.stateIndex = getStateColor(0)
            primary.disabledStrokeColor = getOverlayColor(ColorResolver.resolveColor(R.color.ai_fill_inverse_high))
            primary.shadowColor = getOverlayColor(ColorResolver.resolveColor(R.color.ai_fill_inverse_high))
        }
    }

    // 创建次要样式的组件规范
    fun createSecondarySpec(): ButtonComponents {
        return ButtonComponents().apply {
            // The Secondary and Line builders also fill the secondary group: a 1dp stroke width
            // converted by dpToPxFloat, plus resolved and overlay color ints stored in its
            // minHeight, maxWidth and maxHeight fields.
            secondary.strokeWidth = UiUtils.dpToPxFloat(1)
            secondary.minHeight = ColorResolver.resolveColor(R.color.ai_fill_inverse_primary)
            secondary.maxWidth = ColorResolver.resolveColor(R.color.ai_fill_white_pressed)
            secondary.maxHeight = getOverlayColor(ColorResolver.resolveColor(R.color.ai_fill_inverse_primary))
            primary.centerColor = ColorResolver.resolveColor(R.color.ai_fill_inverse_primary)
            primary.endColor = ColorResolver.resolveColor(R.color.ai_fill_white_pressed)
            primary.strokeColor = getOverlayColor(ColorResolver.resolveColor(R.color.ai_fill_inverse_primary))
            primary.textColor = ColorResolver.resolveColor(R.color.ai_fill_inverse_primary)
            primary.iconColor = ColorResolver.resolveColor(R.color.ai_fill_inverse_primary)
            primary.disabledColor = ColorResolver.resolveColor(R.color.ai_fill_white_pressed)
            primary.pressedColor = ColorResolver.resolveColor(R.color.ai_fill_white_pressed)
            // Level 1 selects the alpha_hint fraction; Main and Warning pass 0, and Secondary,
            // Line and Gray pass 1.
            primary.stateIndex = getStateColor(1)
            primary.disabledStrokeColor = getOverlayColor(ColorResolver.resolveColor(R.color.ai_fill_inverse_primary))
            primary.shadowColor = getOverlayColor(ColorResolver.resolveColor(R.color.ai_fill_inverse_primary))
        }
    }

    // 创建描边样式的组件规范
    fun createLineSpec(): ButtonComponents {
        return ButtonComponents().apply {
            secondary.strokeWidth = UiUtils.dpToPxFloat(1)
            secondary.minHeight = ColorResolver.resolveColor(R.color.ai_function_primary_main)
            secondary.maxWidth = ColorResolver.resolveColor(R.color.ai_function_primary_main)
            secondary.maxHeight = getOverlayColor(ColorResolver.resolveColor(R.color.ai_function_primary_main))
            primary.centerColor = ColorResolver.resolveColor(R.color.ai_brand_main_normal)
            primary.endColor = ColorResolver.resolveColor(R.color.ai_brand_main_hover)
            primary.strokeColor = ColorResolver.resolveColor(R.color.ai_brand_main_normal)
            primary.textColor = ColorResolver.resolveColor(R.color.ai_brand_main_normal)
            primary.iconColor = ColorResolver.resolveColor(R.color.ai_brand_main_normal)
            primary.disabledColor = ColorResolver.resolveColor(R.color.ai_brand_main_hover)
            primary.pressedColor = ColorResolver.resolveColor(R.color.ai_brand_main_hover)
            primary.stateIndex = getStateColor(1)
            primary.disabledStrokeColor = getOverlayColor(ColorResolver.resolveColor(R.color.ai_brand_main_normal))
            primary.shadowColor = getOverlayColor(ColorResolver.resolveColor(R.color.ai_brand_main_normal))
        }
    }

    // 创建灰色样式的组件规范
    fun createGraySpec(): ButtonComponents {
        return ButtonComponents().apply {
            primary.centerColor = ColorResolver.resolveColor(R.color.ai_button_background_default)
            primary.endColor = ColorResolver.resolveColor(R.color.ai_button_background_hover)
            primary.strokeColor = getOverlayColor(ColorResolver.resolveColor(R.color.ai_button_background_default))
            primary.textColor = ColorResolver.resolveColor(R.color.ai_button_background_default)
            primary.iconColor = ColorResolver.resolveColor(R.color.ai_button_background_default)
            primary.disabledColor = ColorResolver.resolveColor(R.color.ai_button_background_hover)
            primary.pressedColor = ColorResolver.resolveColor(R.color.ai_button_background_hover)
            primary.stateIndex = getStateColor(1)
            primary.disabledStrokeColor = getOverlayColor(ColorResolver.resolveColor(R.color.ai_button_background_default))
            primary.shadowColor = getOverlayColor(ColorResolver.resolveColor(R.color.ai_button_background_default))
        }
    }

    // 创建警告样式的组件规范
    fun createWarningSpec(): ButtonComponents {
        return ButtonComponents().apply {
            primary.centerColor = ColorResolver.resolveColor(R.color.ai_status_warning_main)
            primary.endColor = ColorResolver.resolveColor(R.color.ai_status_warning_pressed)
            primary.strokeColor = getOverlayColor(ColorResolver.resolveColor(R.color.ai_status_warning_main))
            primary.textColor = ColorResolver.resolveColor(R.color.ai_status_warning_main)
            primary.iconColor = ColorResolver.resolveColor(R.color.ai_status_warning_main)
            primary.disabledColor = ColorResolver.resolveColor(R.color.ai_status_warning_pressed)
            primary.pressedColor = ColorResolver.resolveColor(R.color.ai_status_warning_pressed)
            primary.stateIndex = getStateColor(0)
            primary.disabledStrokeColor = getOverlayColor(ColorResolver.resolveColor(R.color.ai_status_warning_main))
            primary.shadowColor = getOverlayColor(ColorResolver.resolveColor(R.color.ai_status_warning_main))
        }
    }

    /**
     * Exhaustive over AIButtonSize with no else branch, so a newly added size constant fails to
     * compile here until it is mapped.
     */
    fun getTokensForSize(size: AIButtonSize): ButtonSizeSpec = when (size) {
        AIButtonSize.Extreme_Large -> extremeLargeTokens
        AIButtonSize.Large -> largeTokens
        AIButtonSize.Medium -> mediumTokens
        AIButtonSize.Small -> smallTokens
        AIButtonSize.Mini -> miniTokens
        AIButtonSize.Tiny -> tinyTokens
    }

    // 尺寸配置方法
    fun getSizeDimension(context: Context, btnSize: AIButtonSize, isMargin: Boolean): Int {
        // When isMargin is true this reads the tokens' margin, otherwise their padding; both come
        // back as pixels resolved against the given context.
        val tokens = getTokensForSize(btnSize)
        return if (isMargin) tokens.getMarginPx(context) else tokens.getPaddingPx(context)
    }

    fun getIconSpacing(btnSize: AIButtonSize, isLeftIcon: Boolean): Int {
        // A left icon gets no extra gap. A trailing icon gets 4dp on Extreme_Large and 2dp on
        // every other size, converted by UiUtils.dpToPx; for example, Medium with isLeftIcon false
        // yields dpToPx(2).
        return if (isLeftIcon) 0 else UiUtils.dpToPx(
            if (btnSize == AIButtonSize.Extreme_Large) 4 else 2
        )
    }

    // 主题获取方法
    fun getThemeForStyle(btnStyle: AIButtonStyle): ButtonColorSet = when (btnStyle) {
        // Returns the shared lazy instance, so any change a caller makes to the returned
        // ButtonColorSet is seen by every later caller of the same style.
        AIButtonStyle.Main -> mainTheme
        AIButtonStyle.Secondary -> secondaryTheme
        AIButtonStyle.Gray -> grayTheme
        AIButtonStyle.Line -> lineTheme
        AIButtonStyle.Warning -> warningTheme
    }

    // 组件规范创建方法
    fun createSpecForStyle(btnStyle: AIButtonStyle): ButtonComponents {
        // Unlike getThemeForStyle, this builds a new object on each call, so use it when a button
        // needs its own editable spec.
        return when (btnStyle) {
            AIButtonStyle.Main -> createMainSpec()
            AIButtonStyle.Secondary -> createSecondarySpec()
            AIButtonStyle.Gray -> createGraySpec()
            AIButtonStyle.Line -> createLineSpec()
            AIButtonStyle.Warning -> createWarningSpec()
        }
    }

    // 工具方法
    // 按级别取透明度，叠加到状态基础色上；结果无效时返回0
    fun getStateColor(get: Int): Int {
        // The base overlay color is resolved again on every call through the application context
        // rather than through a Context passed in by the caller.
        val color = ContextCompat.getColor(AppContext.getContext(), R.color.ai_state_overlay_base)
        // Level 0 maps to alpha_disabled, 1 maps to alpha_hint, and any other value, including a
        // negative one, maps to alpha_secondary.
        val id = when (get) {
            0 -> R.fraction.alpha_disabled
            1 -> R.fraction.alpha_hint
            else -> R.fraction.alpha_secondary
        }
        // With base and pbase both set to 1, getFraction returns the raw stored fraction, whether
        // the resource is a plain fraction or a %p fraction.
        val alpha = AppContext.getContext().resources.getFraction(id, 1, 1)
        // If the combined ColorValue is not valid, the method returns 0, which callers cannot tell
        // apart from fully transparent black.
        return ColorValue.ofInt(color).withAlpha(alpha)
            .takeIf { it.isValid }
            ?.toColorInt()
            ?: 0
    }

    // 保留RGB，透明度设为0x66
    fun getOverlayColor(color: Int): Int {
        // (0.4 * 255).toInt() truncates to 102, which is 0x66, so 0xFF1E88E5 becomes 0x661E88E5;
        // the input's own alpha is discarded, so an already translucent color also ends at 0x66.
        return Color.argb(
            (0.4 * 255).toInt(),
            Color.red(color),
            Color.green(color),
            Color.blue(color)
        )
    }
}
