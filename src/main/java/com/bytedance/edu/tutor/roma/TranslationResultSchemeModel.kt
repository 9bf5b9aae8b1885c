/*
 * Models the "//translate_result" route: Gson maps snake_case keys such as "translation_id" onto
 * the fields, and the nested enums take their JSON spellings from SerializedName. For parceling,
 * writeToParcel emits the ten fields in declaration order, and ParcelCreator.readModel reads them
 * back in that same order. Plain strings rely on Parcel's own null handling, while the enums, the
 * Int, the Long and the map are each preceded by a 1/0 presence int. Reordering or inserting a
 * field on only one side shifts every later read.
 */
package com.bytedance.edu.tutor.roma

import android.os.Parcel
import android.os.Parcelable
import com.bytedance.edu.common.roma.model.RomaModel
import com.google.gson.annotations.SerializedName

data class TranslationResultSchemeModel(
  @SerializedName("enter_from") val enterFrom: EnterFrom? = null,
  @SerializedName("local_image_path") val localPath: String? = null,
  @SerializedName("screen_degrees") val screenDegrees: Int? = null,
  @SerializedName("target_language")
  val targetLanguage: TranslateLanguage? = null,
  @SerializedName("source_language")
  val sourceLanguage: TranslateLanguage? = null,
  @SerializedName("translation_id") val translationId: Long? = null,
  @SerializedName("origin_image_url") val originImageUrl: String? = null,
  @SerializedName("result_image_url") val resultImageUrl: String? = null,
  @SerializedName("paragraph_trans_res") val paragraphTransRes: String? = null,
  @SerializedName("schema_extra_params") var schemaExtraParams: Map<String, String>? = null,
) : Parcelable, RomaModel {

  override fun getPath(): String
    = "//translate_result"

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    enterFrom.also { dest.writeInt(if (it != null) 1 else 0) }
    // Enums are parceled by Kotlin constant name (Camera, History, En, Cn), not by their JSON
    // spellings, so renaming a constant changes both what is written and what valueOf accepts.
    enterFrom?.also { dest.writeString(it.name) }
    dest.writeString(localPath)
    screenDegrees.also { dest.writeInt(if (it != null) 1 else 0) }
    // For example, screenDegrees = 90 writes 1 then 90, while null writes only 0.
    screenDegrees?.also { dest.writeInt(it) }
    targetLanguage.also { dest.writeInt(if (it != null) 1 else 0) }
    targetLanguage?.also { dest.writeString(it.name) }
    sourceLanguage.also { dest.writeInt(if (it != null) 1 else 0) }
    sourceLanguage?.also { dest.writeString(it.name) }
    translationId.also { dest.writeInt(if (it != null) 1 else 0) }
    // A translationId of 42 becomes int 1 followed by long 42.
    translationId?.also { dest.writeLong(it) }
    dest.writeString(originImageUrl)
    dest.writeString(resultImageUrl)
    dest.writeString(paragraphTransRes)
    schemaExtraParams.also { dest.writeInt(if (it != null) 1 else 0) }
    schemaExtraParams?.also {
      dest.writeInt(it.size)
      it.forEach {
        dest.writeString(it.key)
        dest.writeString(it.value)
      }
    }
  }

  /**
   * Each constant's value repeats the string Gson uses for it through SerializedName, for example
   * Camera and "photo_translation".
   */
  enum class EnterFrom(val value: String) {
    @SerializedName("photo_translation") Camera("photo_translation"),
    @SerializedName("photo_translation_record") History("photo_translation_record");
  }

  enum class TranslateLanguage {
    @SerializedName("en") En,
    @SerializedName("cn") Cn,
  }

  class ParcelCreator : Parcelable.Creator<TranslationResultSchemeModel> {
    fun readModel(source: Parcel): TranslationResultSchemeModel {
      // valueOf throws IllegalArgumentException on a name that matches no constant, and the
      // non-null assertion fails if the flag was 1 but the string reads back as null.
      val enterFrom: EnterFrom? = if (source.readInt() != 0) EnterFrom.valueOf(source.readString()!!) else null
      val localPath: String? = source.readString()
      val screenDegrees: Int? = if (source.readInt() != 0) source.readInt() else null
      val targetLanguage: TranslateLanguage? = if (source.readInt() != 0) TranslateLanguage.valueOf(source.readString()!!) else null
      val sourceLanguage: TranslateLanguage? = if (source.readInt() != 0) TranslateLanguage.valueOf(source.readString()!!) else null
      // The flag is read as an int and the payload as a long, matching the writer's writeInt then
      // writeLong pair.
      val translationId: Long? = if (source.readInt() != 0) source.readLong() else null
      val originImageUrl: String? = source.readString()
      val resultImageUrl: String? = source.readString()
      val paragraphTransRes: String? = source.readString()
      val schemaExtraParams: Map<String, String>? = if (source.readInt() != 0) {
        val size = source.readInt()
        // Entries are read as written, null keys or values included
        @Suppress("UNCHECKED_CAST")
        (0 until size).associateTo(LinkedHashMap<String?, String?>(size)) { source.readString() to source.readString() } as Map<String, String>
      } else {
        null
      }
      return TranslationResultSchemeModel(
        enterFrom = enterFrom,
        localPath = localPath,
        screenDegrees = screenDegrees,
        targetLanguage = targetLanguage,
        sourceLanguage = sourceLanguage,
        translationId = translationId,
        originImageUrl = originImageUrl,
        resultImageUrl = resultImageUrl,
        paragraphTransRes = paragraphTransRes,
        schemaExtraParams = schemaExtraParams)
    }

    fun newModelArray(size: Int): Array<TranslationResultSchemeModel?> {
      return arrayOfNulls(size)
    }

    override fun createFromParcel(source: Parcel) = readModel(source)

    override fun newArray(size: Int) = newModelArray(size)
  }

  companion object {
    /**
     * JvmField makes CREATOR a static field, which is where the Android framework looks up a
     * Parcelable's creator.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<TranslationResultSchemeModel> = ParcelCreator()
  }
}
