/*
 * Maps a shift ID and name by JSON key and treats two shifts with the same ID as equal, whatever
 * their names.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.response

import com.google.gson.annotations.SerializedName

class ListShift(
    @SerializedName("ShiftID")
    var shiftID: String,
    @SerializedName("ShiftName")
    var shiftName: String
) {
    override fun equals(other: Any?): Boolean {
        if (other is ListShift) {
            return other.shiftID == shiftID
        }
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return shiftID.hashCode()
    }
}
