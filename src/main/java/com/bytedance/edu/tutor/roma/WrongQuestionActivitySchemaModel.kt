/*
 * Carries the parameters of one wrong-question detail page as a route model. Gson fills each field
 * from its snake_case JSON name, getPath supplies a fixed route string, and the Parcelable members
 * let the whole object pass through a Parcel. writeToParcel writes the fields in declaration
 * order, and ParcelCreator.createFromParcel reads them back in that same order, so the two must
 * always change together. Nullable numbers travel as a presence int (0 for null, 1 followed by the
 * value), while strings rely on the Parcel's own null handling. The extra-params map is written as
 * a flag, then a size, then key/value string pairs.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

data class WrongQuestionActivitySchemaModel(
  @SerializedName("search_id") val searchId: String?,
  @SerializedName("is_mental") val is_mental: Int?,
  @SerializedName("detection_id") val detectionId: String?,
  @SerializedName("result_id") val resultId: String?,
  @SerializedName("index") val index: Int,
  @SerializedName("total_count") val totalCount: Int,
  @SerializedName("mental_index") val mentalIndex: String? = null,
  @SerializedName("subject") val subject: String? = null,
  @SerializedName("grade") val grade: String? = null,
  @SerializedName("term") val term: String? = null,
  @SerializedName("mark") val mark: Int? = null,
  @SerializedName("tag_id_list") val tagIdList: String? = null,
  @SerializedName("start_time") val startTime: String? = null,
  @SerializedName("end_time") val endTime: String? = null,
  @SerializedName("source") val source: String? = null,
  @SerializedName("is_wrong_book_v2") val isWrongBookV2: Int? = null,
  @SerializedName("third_level_knowledge_point_id") val thirdLevelKnowledgePointId: Long? = null,
  @SerializedName("book_id") val bookId: Long? = null,
  @SerializedName("schema_extra_params") var schemaExtraParams: MutableMap<String?, String?>? = null
): RomaModel, Parcelable {
  /**
   * Rebuilds the model by reading the Parcel in exactly the order writeToParcel wrote it; a single
   * read out of step shifts every later field and corrupts the result.
   */
  class ParcelCreator : Parcelable.Creator<WrongQuestionActivitySchemaModel> {
    override fun createFromParcel(source: Parcel): WrongQuestionActivitySchemaModel {
      val androidXParcel_searchId = source.readString()
      // The first readInt is the presence flag, and a second int is read as the value only when
      // the flag is nonzero: written 1, 7 yields 7, while a written 0 yields null and consumes
      // nothing more.
      val temp_is_mental = if((source.readInt() == 0)) null else source.readInt()
      val androidXParcel_detectionId = source.readString()
      val androidXParcel_resultId = source.readString()
      val androidXParcel_index = source.readInt()
      val androidXParcel_totalCount = source.readInt()
      val androidXParcel_mentalIndex = source.readString()
      val androidXParcel_subject = source.readString()
      val androidXParcel_grade = source.readString()
      val androidXParcel_term = source.readString()
      val temp_mark = if((source.readInt() == 0)) null else source.readInt()
      val androidXParcel_tagIdList = source.readString()
      val androidXParcel_startTime = source.readString()
      val androidXParcel_endTime = source.readString()
      val androidXParcel_source = source.readString()
      val temp_isWrongBookV2 = if((source.readInt() == 0)) null else source.readInt()
      // Same flag scheme, but the value is read as a long to match the writeLong calls on the
      // write side.
      val temp_thirdLevelKnowledgePointId = if((source.readInt() == 0)) null else source.readLong()
      val temp_bookId = if((source.readInt() == 0)) null else source.readLong()
      val temp_schemaExtraParams = if((source.readInt() != 0)) {
        val androidXParcel_mapSize = source.readInt()
        // LinkedHashMap keeps entries in the order they were written, so the rebuilt map iterates
        // like the original; the size only sets the initial capacity.
        val tempMutableMap = LinkedHashMap<String?, String?>(androidXParcel_mapSize)
        repeat(androidXParcel_mapSize) {
          val tempKey = source.readString()
          val tempValue = source.readString()
          tempMutableMap[tempKey] = tempValue
        }
        tempMutableMap
      } else {
        null
      }
      return WrongQuestionActivitySchemaModel(
        searchId = androidXParcel_searchId,
        is_mental = temp_is_mental,
        detectionId = androidXParcel_detectionId,
        resultId = androidXParcel_resultId,
        index = androidXParcel_index,
        totalCount = androidXParcel_totalCount,
        mentalIndex = androidXParcel_mentalIndex,
        subject = androidXParcel_subject,
        grade = androidXParcel_grade,
        term = androidXParcel_term,
        mark = temp_mark,
        tagIdList = androidXParcel_tagIdList,
        startTime = androidXParcel_startTime,
        endTime = androidXParcel_endTime,
        source = androidXParcel_source,
        isWrongBookV2 = temp_isWrongBookV2,
        thirdLevelKnowledgePointId = temp_thirdLevelKnowledgePointId,
        bookId = temp_bookId,
        schemaExtraParams = temp_schemaExtraParams
      )
    }

    override fun newArray(size: Int): Array<WrongQuestionActivitySchemaModel?> = arrayOfNulls(size)
  }
  /**
   * Returns a fixed route string for this model that does not depend on any field value.
   */
  override fun getPath(): String
      = "//wrongbook_detail_paged"
  override fun describeContents() = 0
  /**
   * Each nullable Int or Long is preceded by a flag int, so null costs one int and a present value
   * costs the flag plus the value; index and totalCount are non-null and are written bare.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(searchId)
    if(is_mental == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeInt(is_mental)
    }
    dest.writeString(detectionId)
    dest.writeString(resultId)
    dest.writeInt(index)
    dest.writeInt(totalCount)
    dest.writeString(mentalIndex)
    dest.writeString(subject)
    dest.writeString(grade)
    dest.writeString(term)
    if(mark == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeInt(mark)
    }
    dest.writeString(tagIdList)
    dest.writeString(startTime)
    dest.writeString(endTime)
    dest.writeString(source)
    if(isWrongBookV2 == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeInt(isWrongBookV2)
    }
    if(thirdLevelKnowledgePointId == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeLong(thirdLevelKnowledgePointId)
    }
    if(bookId == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeLong(bookId)
    }
    // Copied into a local because schemaExtraParams is a var, which Kotlin will not smart-cast to
    // non-null across the check below.
    val temp_schemaExtraParams = schemaExtraParams
    if(temp_schemaExtraParams == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      // The size goes before the pairs so createFromParcel knows how many key/value reads to make;
      // an empty map writes flag 1 and size 0 and reads back as an empty map, not null.
      dest.writeInt(temp_schemaExtraParams.size)
      for (entry in temp_schemaExtraParams.entries) {
        val tempKey = entry.key
        val tempValue = entry.value
        dest.writeString(tempKey)
        dest.writeString(tempValue)
      }
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<WrongQuestionActivitySchemaModel> = ParcelCreator()
  }
}
