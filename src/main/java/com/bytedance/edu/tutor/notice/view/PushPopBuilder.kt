/*
 * Fluent setters that copy text, images, styling callbacks and timing onto the AppInnerPushPop
 * created in the constructor. Each setter returns the builder for chaining, and the configured pop
 * is read from pushPop.
 */
package com.bytedance.edu.tutor.notice.view

import android.app.Activity
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView

/**
 * App 内推送弹窗构建器，集中处理文案与样式配置。
 */
class PushPopBuilder(context: Activity) {
    val pushPop = AppInnerPushPop(context)

    fun setTitle(title: String?, configurator: ((TextView) -> Unit)? = null): PushPopBuilder {
        pushPop.title = title
        // Stored alongside the title; a call without a configurator replaces any earlier one with
        // null.
        pushPop.titleConfigurator = configurator
        return this
    }

    fun setSubtitle(subtitle: String?, configurator: ((TextView) -> Unit)? = null): PushPopBuilder {
        pushPop.subtitle = subtitle
        pushPop.subtitleConfigurator = configurator
        return this
    }

    fun setImageUrl(imageUrl: String?, configurator: ((ImageView) -> Unit)? = null): PushPopBuilder {
        pushPop.imageUrl = imageUrl
        // setImageUrl and setImageDrawable share imageConfigurator, so whichever is called last
        // sets it.
        pushPop.imageConfigurator = configurator
        return this
    }

    fun setImageDrawable(drawable: Drawable?, configurator: ((ImageView) -> Unit)? = null): PushPopBuilder {
        pushPop.imageDrawable = drawable
        pushPop.imageConfigurator = configurator
        return this
    }

    fun setButtonText(
        buttonText: String?,
        configurator: ((TextView) -> Unit)? = null
    ): PushPopBuilder {
        pushPop.buttonText = buttonText
        pushPop.buttonConfigurator = configurator
        return this
    }

    fun setOnClick(click: () -> Unit): PushPopBuilder {
        pushPop.onClickCallback = click
        return this
    }

    fun setDisplayDuration(duration: Int): PushPopBuilder {
        // Stores the value into the pop's shape colour.
        pushPop.shapeColor = duration
        return this
    }

    fun setDelay(delay: Long): PushPopBuilder {
        // Stored unchanged, with no check for zero or negative values.
        pushPop.autoDismissDelay = delay
        return this
    }
}
