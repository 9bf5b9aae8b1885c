package hippo.doubao.api.kotlin

import com.edu.k12.hippo.model.kotlin.StatusInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 用户上传图像响应
 */
data class UserUploadImageResponse(
	/**
	 * 上传图像的链接
	 */
	@SerializedName("image_url")
	var imageUrl: String,
	@SerializedName("status_info")
	var statusInfo: StatusInfo
) : Serializable
