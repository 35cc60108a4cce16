/*
 * Holds one change notification parsed by Gson: changed table names, room, device, payload text
 * and event type, each null when absent.
 */
package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

data class ChangedTablesResponse(
	@SerializedName("ChangedTables")
	var changedTables : List<String>? = null,
	@SerializedName("Room")
	var room : String? = null,
	@SerializedName("DeviceID")
	var deviceID : String? = null,
	@SerializedName("Data")
	var data : String? = null,
	@SerializedName("EventType")
	var eventType : Int? = null
)
