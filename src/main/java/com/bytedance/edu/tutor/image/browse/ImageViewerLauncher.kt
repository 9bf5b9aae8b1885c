/*
 * Opens the image viewer route in four ways. Each one builds an ImageViewerModel with the URLs
 * serialized to JSON and a string parameter map from buildParams. openViewer clamps the start
 * index and passes ActivityOptions for the transition. openUrl takes the URLs as one ready-made
 * string and always starts at index 0. openWithBackground adds a background-colour parameter.
 * openForResult turns the model into a route URL and starts the resulting Intent through the
 * caller's ActivityResultLauncher, so the caller gets a result back.
 */
package com.bytedance.edu.tutor.image.browse

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.bytedance.edu.common.roma.util.JsonUtils
import com.bytedance.edu.common.roma.util.RomaContextHolder
import com.bytedance.edu.tutor.gson.JsonConverter
import com.bytedance.edu.tutor.imageviewer.core.DraggableParamsInfo
import com.bytedance.edu.tutor.roma.ImageViewerModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.router.Router
import com.edu.tutor.guix.style.UiUtils

object ImageViewerLauncher {

    fun openViewer(
        urls: List<String>,
        index: Int = 0,
        optional: ActivityOptions,
        context: Context? = null,
        params: Map<String, String>? = null,
        allowSaveLocal: Boolean = true,
        allowSaveIcon: Boolean = false,
        imageLoadDomain: String? = null,
        allowDelete: Boolean = false,
        draggableParams: List<DraggableParamsInfo>? = null,
        extraUrls: List<String>? = null
    ) {
        val allParams = buildParams(params, allowSaveLocal, allowSaveIcon, allowDelete)
        // An index outside the list falls back to 0. With 3 URLs, an index of 5 or of -1 gives 0.
        // With an empty list, size - 1 is -1, so any index at all gives 0.
        val safeIndex = if (index > urls.size - 1 || index < 0) 0 else index
        SchemeRouter.startRomaWithOptions(ImageViewerModel(false, JsonConverter.toJson(urls), safeIndex, imageLoadDomain, null, 1, allParams, JsonConverter.toJson(draggableParams), JsonConverter.toJson(extraUrls)), optional, context)
    }

    fun openUrl(
            urls: String,
            context: Context? = null,
            params: Map<String, String>? = null,
            allowSaveLocal: Boolean = true,
            allowSaveIcon: Boolean = false,
            allowDelete: Boolean = false
    ) {
        val allParams = buildParams(params, allowSaveLocal, allowSaveIcon, allowDelete)
        // The URL string goes into the model as given, with no JSON conversion, and no image
        // domain or draggable data is set.
        SchemeRouter.openRoma(ImageViewerModel(false, urls, 0, null, null, 1, allParams), context = context)
    }

    fun openWithBackground(
            urls: List<String>,
            imageLoadDomain: String? = null,
            imageBackgroundColor: String? = null,
            params: Map<String, String>? = null,
            context: Context? = null,
            index: Int = 0,
            allowSaveLocal: Boolean = true,
            allowSaveIcon: Boolean = false,
            allowDelete: Boolean = false,
            draggableParams: List<DraggableParamsInfo>? = null
    ){
        val allParams = buildParams(params, allowSaveLocal, allowSaveIcon, allowDelete)
        // A null colour is stored as an empty string because the map holds only non-null values.
        allParams["image_background_color"] = imageBackgroundColor ?: ""
        // The index is passed through unchanged here.
        SchemeRouter.openRoma(ImageViewerModel(false, JsonConverter.toJson(urls), index, imageLoadDomain, null, 1, allParams, JsonConverter.toJson(draggableParams)), context)
    }

    fun openForResult(
        urls: List<String>,
        imageLoadDomain: String? = null,
        imageBackgroundColor: String? = null,
        params: Map<String, String>? = null,
        context: Context? = null,
        index: Int = 0,
        allowSaveLocal: Boolean = true,
        allowSaveIcon: Boolean = false,
        allowDelete: Boolean = false,
        draggableParams: List<DraggableParamsInfo>? = null,
        launcher: ActivityResultLauncher<Intent>
    ) {
        val allParams = buildParams(params, allowSaveLocal, allowSaveIcon, allowDelete)
        allParams["image_background_color"] = imageBackgroundColor ?: ""
        val model = ImageViewerModel(false, JsonConverter.toJson(urls), index, imageLoadDomain, null, 1, allParams, JsonConverter.toJson(draggableParams))
        // The model's path and fields are encoded into a route URL, so the Intent can be started
        // by the caller's launcher instead of by SchemeRouter.
        val url = JsonUtils.buildRouteUrl(model.path, model)
        // Falls back to the application context when no context is given. If no Intent can be
        // built, nothing is launched.
        Router.buildRoute(context ?: RomaContextHolder.getAppContext(), url).buildIntent()?.also { launcher.launch(it) }
    }

    private fun buildParams(
            params: Map<String, String>?,
            allowSaveLocal: Boolean,
            allowSaveIcon: Boolean,
            allowDelete: Boolean
    ): MutableMap<String, String> {
        // Copies the caller's map, so the caller's map is never changed. The keys set below
        // overwrite any caller entries with the same names.
        return (params?.toMutableMap() ?: mutableMapOf()).apply {
            put("allow_save_local", if (allowSaveLocal) "1" else "0")
            // The save icon is shown only when local saving is also allowed. This flag is written
            // as "true" or "false", while allow_save_local uses "1" or "0".
            put("allow_show_save_icon", (allowSaveLocal && allowSaveIcon).toString())
            // The icon size and margins are converted from dp to pixels each time this runs, so
            // they follow the current display density.
            put("save_icon_width", UiUtils.dpToPx(44).toString())
            put("save_icon_height", UiUtils.dpToPx(44).toString())
            put("save_icon_bottom_margin", UiUtils.dpToPx(14).toString())
            put("save_icon_right_margin", UiUtils.dpToPx(6).toString())
            put("allow_show_delete_icon", allowDelete.toString())
        }
    }
}
