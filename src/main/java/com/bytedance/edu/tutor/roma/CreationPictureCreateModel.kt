/*
 * Holds the fields of a picture-creation model, which Gson maps to snake_case JSON keys and
 * Android passes between components as a Parcelable. writeToParcel flattens the fields in
 * declaration order, and PictureModelCreator.createFromParcel reads them back in exactly that
 * order, so the two methods must change together. Each nullable number and the map is preceded by
 * a 0/1 presence flag, while strings rely on Parcel's own null handling. The companion's CREATOR
 * exposes the creator where the Parcelable contract expects it.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.annotation.ModelField
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName
import java.util.LinkedHashMap

/**
 * Every field is nullable, so a model built from sparse JSON keeps missing keys as null rather
 * than failing. schemaExtraParams alone defaults to null and is a var, so it can be set after
 * construction.
 */
public data class CreationPictureCreateModel(
  @ModelField
  @SerializedName(value = "sub_type")
  val subType: Int?,
  @SerializedName(value = "description_token")
  val descriptionToken: String?,
  @SerializedName(value = "pic_style_id")
  val picStyleId: String?,
  @SerializedName(value = "inspiration_token_type")
  val inspirationTokenType: Int?,
  @SerializedName(value = "topic_id")
  val topicId: Long?,
  @SerializedName(value = "topic_title")
  val topicTitle: String?,
  @SerializedName(value = "raw_post_id")
  val rawPostId: Long?,
  @SerializedName(value = "raw_post_author_id")
  val rawPostAuthorId: Long?,
  @SerializedName(value = "image_url")
  val imageUrl: String?,
  @SerializedName(value = "image_uri")
  val imageUri: String?,
  @SerializedName(value = "image_width")
  val imageWidth: Int?,
  @SerializedName(value = "image_height")
  val imageHeight: Int?,
  @SerializedName(value = "point_id")
  val pointId: Long?,
  @SerializedName(value = "record_id")
  val recordId: Long?,
  @SerializedName(value = "schema_extra_params")
  var schemaExtraParams: Map<String, String>? = null,
) : Parcelable, RomaModel {

  /**
   * Returns the same constant path for every instance, whatever its field values.
   */
  public override fun getPath(): String = "//creation/picture_create"

  /**
   * Zero means the parcel carries no file descriptors.
   */
  override fun describeContents(): Int {
          return 0
  }

  /**
   * Each nullable number is written as a flag followed by the value only when present. For
   * example, subType = 3 writes the ints 1 and 3, while a null subType writes just 0, so the
   * reader must check the flag before reading a value.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    subType.let {
      if (it == null) {
        out.writeInt(0)
      } else {
        out.writeInt(1)
        out.writeInt(it)
      }
    }
    out.writeString(descriptionToken)
    out.writeString(picStyleId)
    inspirationTokenType.let {
      if (it == null) {
        out.writeInt(0)
      } else {
        out.writeInt(1)
        out.writeInt(it)
      }
    }
    topicId.let {
      if (it == null) {
        out.writeInt(0)
      } else {
        out.writeInt(1)
        out.writeLong(it)
      }
    }
    out.writeString(topicTitle)
    rawPostId.let {
      if (it == null) {
        out.writeInt(0)
      } else {
        out.writeInt(1)
        out.writeLong(it)
      }
    }
    rawPostAuthorId.let {
      if (it == null) {
        out.writeInt(0)
      } else {
        out.writeInt(1)
        out.writeLong(it)
      }
    }
    out.writeString(imageUrl)
    out.writeString(imageUri)
    imageWidth.let {
      if (it == null) {
        out.writeInt(0)
      } else {
        out.writeInt(1)
        out.writeInt(it)
      }
    }
    imageHeight.let {
      if (it == null) {
        out.writeInt(0)
      } else {
        out.writeInt(1)
        out.writeInt(it)
      }
    }
    pointId.let {
      if (it == null) {
        out.writeInt(0)
      } else {
        out.writeInt(1)
        out.writeLong(it)
      }
    }
    recordId.let {
      if (it == null) {
        out.writeInt(0)
      } else {
        out.writeInt(1)
        out.writeLong(it)
      }
    }
    // The map is written as flag 1, then its size, then alternating key and value strings. An
    // empty map writes 1 and 0, which stays distinct from a null map, which writes only 0.
    schemaExtraParams.let {
      if (it == null) {
        out.writeInt(0)
      } else {
        out.writeInt(1)
        out.writeInt(it.size)
        it.forEach {
          out.writeString(it.key)
          out.writeString(it.value)
        }
      }
    }
  }

  /**
   * Reads values in the same order that writeToParcel wrote them, so any reordering or added field
   * on one side shifts every later read.
   */
  class PictureModelCreator : Parcelable.Creator<CreationPictureCreateModel> {
    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(parcel: Parcel): CreationPictureCreateModel = with(parcel) {
      // If the flag is 0, no value follows; otherwise the next int is the value itself.
      val subType = 
        if (readInt() == 0) {
          null
        } else {
          readInt()
        }
      val descriptionToken = readString()
      val picStyleId = readString()
      val inspirationTokenType = 
        if (readInt() == 0) {
          null
        } else {
          readInt()
        }
      val topicId = 
        if (readInt() == 0) {
          null
        } else {
          readLong()
        }
      val topicTitle = readString()
      val rawPostId = 
        if (readInt() == 0) {
          null
        } else {
          readLong()
        }
      val rawPostAuthorId = 
        if (readInt() == 0) {
          null
        } else {
          readLong()
        }
      val imageUrl = readString()
      val imageUri = readString()
      val imageWidth = 
        if (readInt() == 0) {
          null
        } else {
          readInt()
        }
      val imageHeight = 
        if (readInt() == 0) {
          null
        } else {
          readInt()
        }
      val pointId = 
        if (readInt() == 0) {
          null
        } else {
          readLong()
        }
      val recordId = 
        if (readInt() == 0) {
          null
        } else {
          readLong()
        }
      val schemaExtraParams = 
        if (readInt() == 0) {
          null
        } else {
          // Reading 0 here skips the loop and yields an empty map. A negative count makes the
          // LinkedHashMap constructor throw IllegalArgumentException.
          val count = readInt()
          // LinkedHashMap keeps the pairs in the order the writer's forEach produced them.
          val map = LinkedHashMap<String?, String?>(count)
          var index = 0
          while (index != count) {
            // The arguments are evaluated left to right, so the first string read becomes the key
            // and the second becomes the value, matching the write order.
            map.put(readString(), readString())
            index++
          }
          map
        }

      CreationPictureCreateModel(
        subType = subType,
        descriptionToken = descriptionToken,
        picStyleId = picStyleId,
        inspirationTokenType = inspirationTokenType,
        topicId = topicId,
        topicTitle = topicTitle,
        rawPostId = rawPostId,
        rawPostAuthorId = rawPostAuthorId,
        imageUrl = imageUrl,
        imageUri = imageUri,
        imageWidth = imageWidth,
        imageHeight = imageHeight,
        pointId = pointId,
        recordId = recordId,
        schemaExtraParams = schemaExtraParams as Map<String, String>?,
      )
    }

    /**
     * Returns an array of the requested size with every slot null, for the framework to fill.
     */
    override fun newArray(size: Int): Array<CreationPictureCreateModel?> = Array(size) { null }
  }

  public companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<CreationPictureCreateModel> = PictureModelCreator()
  }
}
