package vn.com.cyretro.qlnh.kdsbarcom.model

import com.google.gson.annotations.SerializedName

import libraries.sqlite.IFieldAnnotation

/**
 * Each field uses the same name for its JSON key and its SQLite column annotation; renaming one
 * side alone breaks either parsing or storage.
 */
class DBOption {
	@SerializedName("BranchID")
	@IFieldAnnotation("BranchID")
	var BranchID: String? = null

	@SerializedName("CreatedBy")
	@IFieldAnnotation("CreatedBy")
	var CreatedBy: String? = null

	@SerializedName("CreatedDate")
	@IFieldAnnotation("CreatedDate")
	var CreatedDate: String? = null

	/**
	 * Reading this before it is set throws UninitializedPropertyAccessException; OptionID behaves
	 * the same.
	 */
	@SerializedName("DBOptionID")
	@IFieldAnnotation("DBOptionID")
	lateinit var DBOptionID: String

	@SerializedName("Description")
	@IFieldAnnotation("Description")
	var Description: String? = null

	@SerializedName("DeviceID")
	@IFieldAnnotation("DeviceID")
	var DeviceID: String? = null

	@SerializedName("EditMode")
	@IFieldAnnotation("EditMode")
	var EditMode: Int = 0

	@SerializedName("IsBranchOption")
	@IFieldAnnotation("IsBranchOption")
	var IsBranchOption: Boolean = false

	@SerializedName("IsDefault")
	@IFieldAnnotation("IsDefault")
	var IsDefault: Boolean = false

	@SerializedName("IsGenerate")
	@IFieldAnnotation("IsGenerate")
	var IsGenerate: Boolean = false

	@SerializedName("IsSynchronizeOption")
	@IFieldAnnotation("IsSynchronizeOption")
	var IsSynchronizeOption: Boolean = false

	@SerializedName("IsUserOption")
	@IFieldAnnotation("IsUserOption")
	var IsUserOption: Boolean = false

	@SerializedName("ModifiedBy")
	@IFieldAnnotation("ModifiedBy")
	var ModifiedBy: String? = null

	@SerializedName("ModifiedDate")
	@IFieldAnnotation("ModifiedDate")
	var ModifiedDate: String? = null

	@SerializedName("OptionID")
	@IFieldAnnotation("OptionID")
	lateinit var OptionID: String

	/**
	 * Stored as text whatever ValueType says; ValueType stays 0 when absent.
	 */
	@SerializedName("OptionValue")
	@IFieldAnnotation("OptionValue")
	var OptionValue: String? = null

	@SerializedName("UserID")
	@IFieldAnnotation("UserID")
	var UserID: String? = null

	@SerializedName("ValueType")
	@IFieldAnnotation("ValueType")
	var ValueType: Int = 0
}
