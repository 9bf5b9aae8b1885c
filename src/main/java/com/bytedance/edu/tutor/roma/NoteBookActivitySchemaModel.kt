/*
 * Carries the parameters of one page route as a data class that Gson fills from snake_case JSON
 * keys and that Android can pass around as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel are a matched pair: they write and read every field in one fixed order,
 * and the parcel holds no field names. Nullable enums and the extra-params map are preceded by an
 * int presence flag, while plain strings rely on Parcel's own null handling. Adding, removing or
 * reordering a field therefore means changing both methods in the same way, or later reads land on
 * the wrong values.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

data class NoteBookActivitySchemaModel(
    @SerializedName("search_id") val searchId: String?,
    @SerializedName("enter_type") val enterType: EnterType?,
    @SerializedName("detection_id") val detectionId: String?,
    @SerializedName("result_page_type") val resultPageType: ResultPageType? = null,
    @SerializedName("schema_extra_params") var schemaExtraParams: Map<String, String>? = null,
    @SerializedName("item_resource") val item_resource: String? = null,
    @SerializedName("sub_enter_from") val sub_enter_from: String? = null,
    @SerializedName("subject") val subject: String? = null,
    @SerializedName("item_id") val itemId: String? = null,
    @SerializedName("mental") val mental: String? = null,
    @SerializedName("question_index") val questionIndex: String? = null,
    @SerializedName("mental_search_id") val mentalSearchId: String? = null
) : Parcelable, RomaModel {

    /**
     * Returns the same path for every instance, whatever the field values are.
     */
    override fun getPath(): String
        = "//wrongbook_detail"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NoteBookActivitySchemaModel> = object : Parcelable.Creator<NoteBookActivitySchemaModel> {
            override fun newArray(size: Int): Array<NoteBookActivitySchemaModel?> = Array(size) { null }

            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(source: Parcel): NoteBookActivitySchemaModel {
                val searchId = source.readString()
                var enterType: EnterType? = null
                // A flag of 0 means writeToParcel saw null and wrote no name string after it.
                if (source.readInt() != 0) {
                    // The enum travels by its constant name, not its Gson value. valueOf throws
                    // IllegalArgumentException if the name matches no constant, for example after
                    // a constant is renamed.
                    enterType = EnterType.valueOf(source.readString()!!)
                }
                val detectionId = source.readString()
                var resultPageType: ResultPageType? = null
                if (source.readInt() != 0) {
                    resultPageType = ResultPageType.valueOf(source.readString()!!)
                }
                // Declared with nullable types because readString may return null; the map is
                // handed to the constructor through the unchecked cast at the return.
                var schemaExtraParams: LinkedHashMap<String?, String?>? = null
                if (source.readInt() != 0) {
                    val size = source.readInt()
                    // Pairs come back in the order they were written, and LinkedHashMap keeps that
                    // order; size is used to know how many pairs to read and to presize the map.
                    schemaExtraParams = LinkedHashMap<String?, String?>(size).apply {
                        for (i in 0 until size) {
                            put(source.readString(), source.readString())
                        }
                    }
                }
                // These seven reads must stay in the same order as the last seven writeString
                // calls in writeToParcel.
                val itemResource = source.readString()
                val subEnterFrom = source.readString()
                val subject = source.readString()
                val itemId = source.readString()
                val mental = source.readString()
                val questionIndex = source.readString()
                val mentalSearchId = source.readString()
                return NoteBookActivitySchemaModel(searchId, enterType, detectionId, resultPageType, schemaExtraParams as Map<String, String>?, itemResource, subEnterFrom, subject, itemId, mental, questionIndex, mentalSearchId)
            }
        }
    }

    /**
     * Returning 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: searchId "s", enterType PhotoSearch and every other field null writes "s", 1,
     * "PhotoSearch", null, 0, 0, 0, then seven nulls.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(searchId)
        if (enterType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(enterType.name)
        }
        dest.writeString(detectionId)
        if (resultPageType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(resultPageType.name)
        }
        if (schemaExtraParams == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The size goes before the pairs so the reader knows how many key/value strings
            // follow; {"a":"1"} writes 1, 1, "a", "1".
            dest.writeInt(schemaExtraParams!!.size)
            for (i in schemaExtraParams!!) {
                dest.writeString(i.key)
                dest.writeString(i.value)
            }
        }
        dest.writeString(item_resource)
        dest.writeString(sub_enter_from)
        dest.writeString(subject)
        dest.writeString(itemId)
        dest.writeString(mental)
        dest.writeString(questionIndex)
        dest.writeString(mentalSearchId)
    }

    /**
     * Gson maps the JSON values "1", "2" and "3" to these constants, but the parcel stores the
     * constant name. Renaming a constant changes the parcel data but not the JSON.
     */
    enum class EnterType {
        @SerializedName("1")
        PhotoSearch,

        @SerializedName("2")
        Conversation,

        @SerializedName( "3")
        LearnHistory;
    }

    /**
     * The same split as EnterType applies: "1" or "2" in JSON, and the constant name in a parcel.
     */
    enum class ResultPageType {
        @SerializedName("1")
        QuestionSearch,
        @SerializedName("2")
        Conversation;
    }
}
