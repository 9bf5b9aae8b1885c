/*
 * Carries the parameters for opening a wrong-question detail screen: Gson maps JSON keys onto the
 * fields, getPath supplies the fixed route for RomaModel, and Parcelable lets the object pass
 * through an Android Parcel. writeToParcel and ParcelCreator.createFromParcel must touch the
 * fields in exactly the same order and with the same types. Nullable numbers are written as a 0/1
 * presence flag followed by the value. The extra-parameter map is written as a flag, then its
 * size, then its key/value pairs.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import android.os.Parcelable.Creator
import com.bytedance.edu.common.roma.model.RomaModel

/**
 * Keep stops code shrinking from removing or renaming the class, which Gson reflection and Parcel
 * lookup depend on.
 */
@Keep
data class WrongQuestionV2ActivitySchemaModel(
  /** 该刷题流程的ID **/
  @SerializedName("search_id")
  val searchId: String?,
  /** 是否查看口算题 **/
  @SerializedName("is_mental")
  val is_mental: Int?,
  /** 检测的ID **/
  @SerializedName("detection_id")
  val detectionId: String?,
  /** 查题或者口算题结果的ID **/
  @SerializedName("result_id")
  val resultId: String?,
  /** 刷题集中当前Index **/
  @SerializedName("index")
  val index: Int,
  /** 刷题集中总题数 **/
  @SerializedName("total_count")
  val totalCount: Int,
  /** 口算题刷题集索引 **/
  @SerializedName("mental_index")
  val mentalIndex: String? = null,
  /** 学科 **/
  @SerializedName("subject")
  val subject: String? = null,
  /** 年级 **/
  @SerializedName("grade")
  val grade: String? = null,
  /** 学期 **/
  @SerializedName("term")
  val term: String? = null,
  /** 标记 **/
  @SerializedName("mark")
  val mark: Int? = null,
  /** 标签 **/
  @SerializedName("tag_id_list")
  val tagIdList: String? = null,
  /** 开始时间 **/
  @SerializedName("start_time")
  val startTime: String? = null,
  /** 结束时间 **/
  @SerializedName("end_time")
  val endTime: String? = null,
  /** 错题来源 **/
  @SerializedName("source")
  val source: String? = null,

  @SerializedName("is_wrong_book_v2")
  val isWrongBookV2: Int? = null,

  /** 三级知识点 **/
  @SerializedName("third_level_knowledge_point_id")
  val thirdLevelKnowledgePointId: Long? = null,

  /** 资源库ID **/
  @SerializedName("book_id")
  val bookId: Long? = null,

  /** 资料集ID **/
  @SerializedName("book_key")
  val bookKey: String? = null,

  @SerializedName("schema_extra_params")
  var schemaExtraParams: Map<String, String>? = null
): RomaModel, Parcelable {
  /**
   * Zero means the parcelled contents hold no file descriptors.
   */
  override fun describeContents(): Int {
    return 0
  }

  override fun getPath(): String {
    return "//wrong_book_detail_v2"
  }

  /**
   * Any field added, removed or reordered here must change identically in createFromParcel, or
   * every later value is read from the wrong position.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(this.searchId)
    // Flag 0 means null and nothing follows. For example, is_mental = 3 writes 1 then 3, while
    // null writes only 0.
    if (this.is_mental == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeInt(this.is_mental)
    }

    dest.writeString(this.detectionId)
    dest.writeString(this.resultId)
    // index and totalCount are non-null, so they are written without a presence flag.
    dest.writeInt(this.index)
    dest.writeInt(this.totalCount)
    dest.writeString(this.mentalIndex)
    dest.writeString(this.subject)
    dest.writeString(this.grade)
    dest.writeString(this.term)
    if (this.mark == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeInt(this.mark)
    }

    dest.writeString(this.tagIdList)
    dest.writeString(this.startTime)
    dest.writeString(this.endTime)
    dest.writeString(this.source)
    if (this.isWrongBookV2 == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeInt(this.isWrongBookV2)
    }

    if (this.thirdLevelKnowledgePointId == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      // The value is written as a long after an int flag, so the reader must use readInt and then
      // readLong.
      dest.writeLong(this.thirdLevelKnowledgePointId)
    }

    if (this.bookId == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeLong(this.bookId)
    }

    dest.writeString(this.bookKey)
    // A local snapshot is taken because the property is a var, and smart-casting it to non-null
    // needs a stable value.
    val schemaExtraParams = this.schemaExtraParams
    if (schemaExtraParams == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      // The count goes first so the reader knows how many pairs follow. For example, {"a":"1"}
      // writes 1, 1, "a", "1".
      dest.writeInt(schemaExtraParams.size)

      for (element in schemaExtraParams.entries) {
        dest.writeString(element.key)
        dest.writeString(element.value)
      }
    }

  }

  companion object {
    /**
     * JvmField exposes CREATOR as a static Java field, which is where the Parcelable mechanism
     * looks for it.
     */
    @JvmField
    val CREATOR: Creator<WrongQuestionV2ActivitySchemaModel> = WrongQuestionV2ActivitySchemaModel.ParcelCreator()
  }

  class ParcelCreator: Creator<WrongQuestionV2ActivitySchemaModel> {
    override fun createFromParcel(parcel: Parcel): WrongQuestionV2ActivitySchemaModel {
      // Named arguments are evaluated in the order they appear here, so this listing order is the
      // read order and must mirror writeToParcel.
      return WrongQuestionV2ActivitySchemaModel(
        searchId = parcel.readString(),
        is_mental = if (parcel.readInt() == 0) {
          null
        } else {
          parcel.readInt()
        },
        detectionId = parcel.readString(),
        resultId = parcel.readString(),
        index = parcel.readInt(),
        totalCount = parcel.readInt(),
        mentalIndex = parcel.readString(),
        subject = parcel.readString(),
        grade = parcel.readString(),
        term = parcel.readString(),
        mark = if (parcel.readInt() == 0) {
          null
        } else {
          parcel.readInt()
        },
        tagIdList = parcel.readString(),
        startTime = parcel.readString(),
        endTime = parcel.readString(),
        source = parcel.readString(),
        isWrongBookV2 = if (parcel.readInt() == 0) {
          null
        } else {
          parcel.readInt()
        },
        thirdLevelKnowledgePointId = if (parcel.readInt() == 0) {
          null
        } else {
          parcel.readLong()
        },
        bookId = if (parcel.readInt() == 0) {
          null
        } else {
          parcel.readLong()
        },
        bookKey = parcel.readString(),
        schemaExtraParams = if (parcel.readInt() == 0) {
          null
        } else {
          val n = parcel.readInt()
          // LinkedHashMap keeps the pairs in the order they were written, and n presizes it.
          val m = LinkedHashMap<String?, String?>(n)
          for (i in 0 until n) {
            val key = parcel.readString()
            val value = parcel.readString()
            m[key] = value
          }
          // The cast only narrows the declared types and does not check any entries.
          @Suppress("UNCHECKED_CAST")
          (m as Map<String, String>)
        }
      )
    }

    /**
     * This returns an array of nulls that the framework fills when unparcelling arrays of this
     * model.
     */
    override fun newArray(size: Int): Array<WrongQuestionV2ActivitySchemaModel?> {
      return arrayOfNulls(size)
    }
  }
}
