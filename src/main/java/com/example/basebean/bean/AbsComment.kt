/*
 * Holds the fields shared by comments and replies, with defaults that stay non-null when the JSON
 * lacks a key. Every subclass becomes a Parcelable by writing itself as one serialized object.
 */
package com.example.basebean.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A comment or a reply: who wrote it, what and when, its likes, and whether the user may delete
 * it ("1"). It travels in a parcel as its serialized form.
 */
abstract class AbsComment : Parcelable, Serializable {
    var id: String = ""
    var nickname: String = ""
    var avatar: String = ""
    var content: String = ""
    var time_desc: String = ""
    var like_num: String = "0"
    /**
     * Gson fills this from the JSON key is_like.
     */
    @SerializedName("is_like")
    var isIs_like: Boolean = false
    var can_delete: String = "0"
    /** "1" when the moment's author wrote it. */
    var is_lord: String = "0"

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AbsComment> {
            // Reading back restores the concrete subclass, because serialization records it; the
            // cast only widens the result to AbsComment.
            override fun createFromParcel(source: Parcel) = source.readSerializable() as AbsComment

            override fun newArray(size: Int) = arrayOfNulls<AbsComment>(size)
        }
    }
}
