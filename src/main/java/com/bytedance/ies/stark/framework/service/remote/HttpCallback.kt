/*
 * Turns a BaseResponse into a typed result for onSuccess, or into an HttpException for onFailed.
 * The target type is read at construction from the subclass's generic argument, so instances must
 * be subclasses with a concrete argument. onResponse parses on the caller's thread and posts
 * either callback to the main thread.
 */
package com.bytedance.ies.stark.framework.service.remote

import android.os.Handler
import android.os.Looper
import com.bytedance.ies.stark.framework.service.ServiceManager
import com.bytedance.ies.stark.framework.service.json.IJsonService
import org.json.JSONArray
import org.json.JSONObject
import java.io.InputStream
import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.WildcardType

open class HttpCallback<T> {

  val isStream: Boolean
  private val isList: Boolean
  val type: Class<*>
  private val handler: Handler
  private val jsonService: IJsonService? by lazy { ServiceManager.getService(IJsonService::class.java) }

  init {
    // Resolve the response type from the subclass's generic argument
    val parameterizedType = javaClass.genericSuperclass as ParameterizedType
    val genericType = parameterizedType.actualTypeArguments[0]
    if (genericType is GenericArrayType) {
      isStream = true
      isList = false
      type = genericType.genericComponentType as Class<*>
    } else if (genericType is ParameterizedType && genericType.rawType == List::class.java) {
      isList = true
      isStream = false
      // For List<out X> the element type arrives as a wildcard, so its upper bound X is used.
      type = genericType.actualTypeArguments[0].let { if (it is WildcardType) it.upperBounds[0] else it } as Class<*>
    } else {
      type = genericType as Class<*>
      // True when InputStream fits into type, so T = InputStream or Any both count as a stream.
      isStream = type.isAssignableFrom(InputStream::class.java)
      isList = false
    }
    handler = Handler(Looper.getMainLooper())
  }

  open fun onSuccess(data: T) {}

  open fun onFailed(e: HttpException) {}

  fun onResponse(resp: BaseResponse) {
    try {
      // Only code 1 is success. Branch order matters: T = Any matches the String check first and
      // receives the raw data; a missing jsonService yields a null body.
      val body: Any? = if (resp.code != 1) null else when {
        type.isAssignableFrom(String::class.java) -> resp.data
        type.isAssignableFrom(JSONArray::class.java) -> JSONArray(resp.data)
        type.isAssignableFrom(JSONObject::class.java) -> JSONObject(resp.data)
        isList -> jsonService?.toList(resp.data, type)
        else -> jsonService?.fromJson(resp.data, type)
      }
      if (resp.code == 1) {
        handler.post {
          try {
            // Exceptions thrown by onSuccess are reported to onFailed with code -1.
            onSuccess(body as T)
          } catch (e: Exception) {
            onFailed(HttpException(-1, e.localizedMessage))
          }
        }
      } else {
        handler.post {
          onFailed(HttpException(resp.code, resp.message))
        }
      }
    } catch (e: Exception) {
      // Parse errors, such as malformed JSON, surface as code -1 with the exception message.
      handler.post {
        onFailed(HttpException(-1, e.localizedMessage))
      }
    }
  }
}
