/*
 * Carries the parameters for the "//ai_lesson" route (entry source, entrance type, lesson and
 * study ids, extra string params) as a Gson-mapped model, and flattens them into a Parcel so they
 * can move between Android components. writeToParcel and CREATOR.createFromParcel must stay in
 * lockstep: each nullable field after enterFrom is written after a 0/1 presence flag, and the map
 * is written as a count followed by key, value pairs. Adding or reordering a field means changing
 * both sides the same way.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.bytedance.edu.common.roma.model.RomaModel

@Keep
data class AILessonSchemeModel(
    @SerializedName("enter_from") var enterFrom: String? = null,
    @SerializedName("ai_lesson_entrance_type") var aiLessonEntranceType: Int? = null,
    @SerializedName("lesson_id") val lessonId: Long? = null,
    @SerializedName("lesson_study_id") var lessonStudyId: Long? = null,
    @SerializedName("schema_extra_params") var schemaExtraParams: Map<String, String>? = null
) : RomaModel, Parcelable {

    override fun getPath(): String = "//ai_lesson"

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(enterFrom)
        // A 0 flag means null and nothing follows it; a 1 flag means the value follows.
        if (aiLessonEntranceType == null) writeInt(0) else {
            writeInt(1)
            writeInt(aiLessonEntranceType!!)
        }
        if (lessonId == null) writeInt(0) else {
            writeInt(1)
            writeLong(lessonId)
        }
        if (lessonStudyId == null) writeInt(0) else {
            writeInt(1)
            writeLong(lessonStudyId!!)
        }
        if (schemaExtraParams == null) writeInt(0) else {
            writeInt(1)
            // The size goes first so the reader knows how many pairs to read; for example
            // {"a":"1"} writes 1, "a", "1".
            writeInt(schemaExtraParams!!.size)
            schemaExtraParams!!.forEach { (key, value) ->
                writeString(key)
                writeString(value)
            }
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AILessonSchemeModel> = object : Parcelable.Creator<AILessonSchemeModel> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): AILessonSchemeModel = parcel.run {
                AILessonSchemeModel(
                    readString(),
                    if (readInt() == 0) null else readInt(),
                    if (readInt() == 0) null else readLong(),
                    if (readInt() == 0) null else readLong(),
                    if (readInt() == 0) null else readInt().let { size ->
                        // Entries are read as key, value pairs in the order they were written
                        LinkedHashMap<String?, String?>(size).apply {
                            // The key is read before the value, matching the write order, and
                            // LinkedHashMap keeps the entries in that order.
                            repeat(size) { this[readString()] = readString() }
                        } as Map<String, String>
                    }
                )
            }

            override fun newArray(size: Int): Array<AILessonSchemeModel?> = arrayOfNulls(size)
        }
    }
}
