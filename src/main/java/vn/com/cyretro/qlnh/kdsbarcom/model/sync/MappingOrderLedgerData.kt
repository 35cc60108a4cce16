/*
 * Wraps the MappingOrderLedgerResult string returned for an order ledger mapping.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model.sync

import com.google.gson.annotations.SerializedName

data class MappingOrderLedgerData (


    @SerializedName("MappingOrderLedgerResult")
    var mappingOrderLedgerResult : String
)
