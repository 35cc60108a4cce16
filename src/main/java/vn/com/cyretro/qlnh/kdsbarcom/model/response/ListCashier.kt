/*
 * Maps a cashier ID and name from JSON. Equality and hashing use only the ID, so cashiers with the
 * same ID collapse to one entry when deduplicated.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.response

import com.google.gson.annotations.SerializedName

class ListCashier {
    @SerializedName("CashierID")
    var cashierID: String

    @SerializedName("CashierName")
    var cashierName: String

    constructor(cashierID: String, cashierName: String) {
        this.cashierID = cashierID
        this.cashierName = cashierName
    }

    /**
     * Any object that is not a ListCashier is never equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is ListCashier) {
            other.cashierID == cashierID
        }else{
            super.equals(other)
        }
    }

    override fun hashCode(): Int {
        return cashierID.hashCode()
    }
}
