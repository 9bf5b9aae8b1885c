/*
 * Converts card data records into a card style, a nested FunctionCard tree and feature keys,
 * fetches an image address for one storage key through a suspend network call, and builds a
 * rounded icon framed by a gradient border. createBorderedIcon loads a drawable resource and turns
 * it into a bitmap. It then hands that bitmap to createBorderedBitmapDrawable, which stacks a
 * rounded image layer under a custom drawable that strokes the gradient outline. The helpers keep
 * no shared state.
 */
package com.jalmeria.study.card

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import com.ss.android.agilelogger.ALog

import hippo.api.turing.media.kotlin.MGetImagesRequest
import hippo.api.turing.user_frame.kotlin.CardStyle
import hippo.api.turing.user_frame.kotlin.FunctionCard
import hippo.api.turing.user_frame.kotlin.FunctionCardV2
import hippo.api.turing.user_api.kotlin.rpc.UserApiService

fun FunctionCard.toCardStyle(): CardStyle = CardBackground.styleOf(this.cardStyle)

fun FunctionCardV2.toCardStyle(): CardStyle = CardBackground.styleOf(this.cardStyle)

// 单次取图：仅传一个 key，按该 key 取对应的图片地址
suspend fun tosKeyToUrl(key: String?): String? {
    // A null key returns at once, so no request is made.
    if (key == null) return null
    return try {
        val req = MGetImagesRequest(listOf(key), 1728000000)
        val resp = UserApiService.mGetImagesSync(req)
        // The response map is looked up by the same key, and a missing map, entry or imageUrl each
        // yields null.
        resp.images?.get(key)?.imageUrl
    } catch (e: Throwable) {
        ALog.e("STUDY_TAB", "getImageUrl error", e)
        null
    }
}

// 根据功能名称映射到对应的功能 key
fun String.toFeatureKey(): String? {
    // Matching is exact on the whole string. Two display names map to chinese_writing_tutor and
    // two map to flash_writer, and any unlisted name returns null.
    return when (this) {
        "语文作文辅导" -> "chinese_writing_tutor"
        "口算批改" -> "oral_calculation"
        "口语练习" -> "oral_practice"
        "拍题答疑" -> "qa_take_photos"
        "英语作文辅导" -> "english_writing_tutor"
        "作文批改" -> "chinese_writing_tutor"
        "作业批改" -> "homework_correction"
        "语文作文" -> "flash_writer"
        "闪电写手" -> "flash_writer"
        "趣味阅读" -> "fun_reading"
        "图片创作" -> "pic_create"
        "故事创作" -> "story_create"
        else -> null
    }
}

fun FunctionCardV2.toFunctionCard(): FunctionCard {
    // Children are converted recursively, so nested lists become FunctionCard at every depth, and
    // a null list stays null rather than becoming empty.
    val subList = this.functionCardList?.map{it.toFunctionCard()}
    return FunctionCard(
        schemaUrl = this.schemaUrl,
        iconUrl = this.iconUrl,
        description = this.description,
        cardType = this.cardType,
        cardTypeStr = this.cardTypeStr,
        cardStyle = this.cardStyle,
        iconUri = this.iconUri,
        cardGroup = this.cardGroup,
        cardGroupName = this.cardGroupName,
        functionCardList = subList,
        versionControl = this.versionControl,
        iconDynamicUrl = this.dynamicIcon?.url,
        iconDynamicUri = this.dynamicIcon?.uri,
    )
}

fun createBorderedIcon(
    context: Context,
    drawableRes: Int,
    radius: Float,
    borderWidth: Int,
    startColor: Int,
    endColor: Int
): Drawable? {
    // 获取原始图标
    val drawable = ContextCompat.getDrawable(context, drawableRes) ?: return null
    // 创建Bitmap
    val originalBitmap = if (drawable is BitmapDrawable && drawable.bitmap != null) {
        // An existing BitmapDrawable's bitmap is reused as is instead of being redrawn.
        drawable.bitmap
    } else {
        // 创建Bitmap并绘制Drawable
        val bitmap = Bitmap.createBitmap(
            if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 1,
            if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 1,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // Bounds must cover the new canvas before draw, or the drawable paints into whatever
        // bounds it had before.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        bitmap
    }
    // 创建圆角Bitmap
    val roundedDrawable = RoundedBitmapDrawableFactory.create(context.resources, originalBitmap).apply {
        cornerRadius = radius
        setAntiAlias(true)
    }
    // 创建分层渐变边框
    val gradientDrawable = GradientDrawable(
        GradientDrawable.Orientation.TR_BL,
        intArrayOf(startColor, endColor)
    ).apply {
        cornerRadius = radius
    }
    // 创建边框背景
    val borderBackground = GradientDrawable().apply {
        setColor(Color.TRANSPARENT)
        cornerRadius = radius
    }
    // 创建边框图层
    val layerDrawable = LayerDrawable(
        arrayOf(roundedDrawable, gradientDrawable, borderBackground)
    ).apply {
        // 设置边框边距
        setLayerInset(2, borderWidth, borderWidth, borderWidth, borderWidth)
    }
    // 组合圆角位图与渐变边框
    return createBorderedBitmapDrawable(context, originalBitmap, radius, borderWidth, startColor, endColor)
}

private fun createBorderedBitmapDrawable(
    context: Context,
    bitmap: Bitmap,
    radius: Float,
    borderWidth: Int,
    startColor: Int,
    endColor: Int
): Drawable {
    // 创建圆角位图drawable
    val drawable = RoundedBitmapDrawableFactory.create(context.resources, bitmap).apply {
        cornerRadius = radius
        setAntiAlias(true)
    }

    // 创建自定义边框绘制器
    val borderDrawable = object : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            // A stroke is centered on its path, so draw insets the rectangle by half this width.
            strokeWidth = borderWidth.toFloat()
        }
        
        private val borderRect = RectF()
        
        override fun draw(canvas: Canvas) {
            val rect = bounds
            // With bounds 0..100 and borderWidth 4, the rect becomes 2..98, so the stroke covers
            // exactly 0..4 and 96..100 and stays inside the bounds.
            borderRect.set(
                rect.left + borderWidth / 2f,
                rect.top + borderWidth / 2f,
                rect.right - borderWidth / 2f,
                rect.bottom - borderWidth / 2f
            )
            
            // 创建渐变着色器
            paint.shader = LinearGradient(
                borderRect.right, borderRect.top,
                borderRect.left, borderRect.bottom,
                startColor, endColor,
                Shader.TileMode.CLAMP
            )
            
            canvas.drawRoundRect(
                borderRect,
                radius,
                radius,
                paint
            )
        }
        
        override fun setAlpha(alpha: Int) {
            // Alpha and the color filter reach only the border paint, not the image layer.
            paint.alpha = alpha
        }
        
        override fun setColorFilter(colorFilter: android.graphics.ColorFilter?) {
            paint.colorFilter = colorFilter
        }
        
        override fun getOpacity(): Int {
            return PixelFormat.TRANSLUCENT
        }
    }
    
    // 直接组合位图和边框绘制器
    return LayerDrawable(arrayOf(drawable, borderDrawable))
}
