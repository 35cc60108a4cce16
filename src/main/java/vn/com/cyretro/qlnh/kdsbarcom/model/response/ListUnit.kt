/*
 * Maps a unit ID and name by JSON key.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.response

import com.google.gson.annotations.SerializedName

class ListUnit {
    @SerializedName("UnitID")
    var unitID: String

    @SerializedName("UnitName")
    var unitName: String

    constructor(unitID: String, unitName: String) {
        this.unitID = unitID
        this.unitName = unitName
    }

    /**
     * Equality uses unitID alone, matching hashCode, so a HashSet keeps one unit per ID even when
     * the names differ.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is ListUnit) {
            other.unitID == unitID
        }else{
            super.equals(other)
        }
    }

    override fun hashCode(): Int {
        return unitID.hashCode()
    }
}
