/*
 * Holds an editor draft: a title, a body, uploaded images and an optional book id. It is carried
 * through an Android Parcel. writeToParcel writes the fields in a fixed order, and DraftCreator
 * reads them back in exactly that order, so the two must change together.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.textcontenteditor.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.bytedance.edu.tutor.solution.wrongquestion.UploadImageData

@Keep
data class WrongBookTextContentDraft(
    val title: String = "",
    val body: String = "",
    val imageList: List<UploadImageData> = emptyList(),
    val bookId: String? = null
) : Parcelable {

    class DraftCreator: Parcelable.Creator<WrongBookTextContentDraft> {
        override fun createFromParcel(parcel: Parcel): WrongBookTextContentDraft {
            return WrongBookTextContentDraft(
                title = parcel.readString()!!,
                body = parcel.readString()!!,
                imageList = parcel.readInt().let { count ->
                    ArrayList<UploadImageData>(count).apply {
                        // Reads exactly the number of image records that was written before the
                        // list. For example, a count of 2 reads two UploadImageData records, and
                        // then the book id follows.
                        for (i in 0 until count) {
                            add(UploadImageData.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                bookId = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<WrongBookTextContentDraft?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(title)
            writeString(body)
            // The size goes first so that createFromParcel knows how many image records to read
            // before it reaches bookId.
            writeInt(imageList.size)
            imageList.forEach {
                it.writeToParcel(dest, flags)
            }
            // bookId may be null, and it is read back with readString, which accepts null.
            writeString(bookId)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WrongBookTextContentDraft> = DraftCreator()
    }
}
