/*
 * Inflates its avatar layout into itself, then passes non-empty avatar and frame URLs to the
 * AvatarWidget child with id userAvatar. Child lookups go through a per-instance map from id to
 * view, so findViewById runs only until the view is found.
 */
package com.bytedance.tutor.creation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.edu.tutor.guix.avatar.AvatarWidget

public class CreationAvatarWidget(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout (context, attrs, defStyleAttr) {
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    init {
        LayoutInflater.from(context).inflate(R.layout.creation_layout_avatar_widget, this)
    }
    public final fun setUri(avatarUri: String) {
        // An empty string is ignored, so whatever avatar is already shown stays in place.
        if (avatarUri.length > 0) {
            (getCachedView(R.id.userAvatar) as AvatarWidget).loadAvatar(avatarUri)
        }
    }

    public final fun setOutlineUrl(url: String) {
        if (url.length > 0) {
            (getCachedView(R.id.userAvatar) as AvatarWidget?)?.loadAvatarFrame(url)
        }
    }

    // Looks up a child view by id and remembers it for later lookups.
    private final fun getCachedView(id: Int): View? {
        var viewById = viewCache.get(id)
        // Only found views are stored, so an id that is absent is searched again on every call.
        return viewById ?: findViewById<View>(id).also {
            if (it != null) {
                viewCache.put(id, it)
            }
        }
    }
}
