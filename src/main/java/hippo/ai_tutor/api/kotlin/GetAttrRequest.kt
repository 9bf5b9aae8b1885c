/*
 * Request naming the attribute scene to fetch; the scene is required and has no default.
 */
package hippo.ai_tutor.api.kotlin

import com.google.gson.annotations.SerializedName

import hippo.api.ai_tutor.chat_tab.kotlin.AttrScene

import java.io.Serializable

data class GetAttrRequest( 
	//属性场景
    @SerializedName("scene")
	var scene: AttrScene
): Serializable
